/*
 * Shows account information and edits settings stored in AppConfig's shared preferences. onCreate
 * shows the active code and expiry time, sets both checkboxes from their saved flags, and writes
 * each change back on click. The player spinner saves the chosen player name and its index under
 * player_pos, which the movie and series screens read to pick a player. One dialog performs a full
 * reset, clearing the active code, deleting the app database and returning to SplashActivity;
 * another sets a new password.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovia.tv.adapter.SpinnerAdapter;
import com.melnovia.tv.core.AppConfig;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends Activity{

    private TextView codeView;
    private TextView expiresView;
    private TextView versionView;
    private Button  resetPasswordButton;
    private Button  resetButton;
    private CheckBox hiddenGroupsBox;
    private CheckBox  runOnStartBox;
    private Spinner playerSpinner;

    public void showResetDialog(){

        AlertDialog.Builder builder     = new AlertDialog.Builder(SettingsActivity.this);
        View mDialogView                = getLayoutInflater().inflate(R.layout.dialog_confirm_reset, null);
        final Button resetBtn           = (Button) mDialogView.findViewById(R.id.restBtn);
        final Button cancelBtn          = (Button) mDialogView.findViewById(R.id.cncl);

        builder.setView(mDialogView);
        final AlertDialog dialog        = builder.create();
        dialog.show();

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null activeCode is persisted only by the commit below. The database, named
                // by the app_name string, is deleted right away.
                AppConfig.preferencesEditor.putString("activeCode", null);
                getApplicationContext().deleteDatabase(getResources().getString(R.string.app_name));
                AppConfig.preferencesEditor.commit();
                dialog.dismiss();
                Intent i = new Intent(SettingsActivity.this, SplashActivity.class);
                startActivity(i);
                // finish removes this screen from the back stack, so pressing back in
                // SplashActivity does not return to settings.
                finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void showPasswordDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        View mDialogView            = getLayoutInflater().inflate(R.layout.dialog_new_password, null);
        final EditText password     = (EditText) mDialogView.findViewById(R.id.password);
        final EditText confirmPass  = (EditText) mDialogView.findViewById(R.id.confirm_password);
        final Button createPassBtn  = (Button) mDialogView.findViewById(R.id.createPassword);
        builder.setView(mDialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        createPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password_str    = password.getText().toString();
                String confirmPass_str = confirmPass.getText().toString();

                // An empty password, or one that differs from its confirmation, returns without
                // feedback and keeps the dialog open. For example, "abc" with the confirmation
                // "abd" is ignored.
                if(password_str.isEmpty()||!password_str.equals(confirmPass_str))
                    return;

                else{
                    // The password is stored as typed under the password key, and commit writes it
                    // synchronously before the dialog closes.
                    AppConfig.preferencesEditor.putString("password",password_str);
                    AppConfig.preferencesEditor.commit();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        codeView            = (TextView) findViewById(R.id.tv_value_code);
        expiresView         = (TextView) findViewById(R.id.tv_value_expires);
        versionView         = (TextView) findViewById(R.id.tv_value_version);
        hiddenGroupsBox     = (CheckBox) findViewById(R.id.chkHiddenGroups);
        runOnStartBox       = (CheckBox) findViewById(R.id.runOnStart);
        resetButton         = (Button) findViewById(R.id.resBtn);
        resetPasswordButton = (Button) findViewById(R.id.resPassBtn);
        playerSpinner       = (Spinner) findViewById(R.id.spinner_player);

        codeView.setText(AppConfig.preferences.getString("activeCode",""));
        expiresView.setText(AppConfig.preferences.getString("expired_time",""));
        versionView.setText("1.0");

        // Both flags default to true when no value has been saved yet.
        if(AppConfig.preferences.getBoolean("showHiddenGroups",true)){
            hiddenGroupsBox.setChecked(true);
        }else{
            hiddenGroupsBox.setChecked(false);
        }


        hiddenGroupsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this click listener runs, isChecked already reflects the new state, so the
                // stored value matches what the box shows.
                AppConfig.preferencesEditor.putBoolean("showHiddenGroups",hiddenGroupsBox.isChecked());
                AppConfig.preferencesEditor.commit();
            }
        });

        if(AppConfig.preferences.getBoolean("runOnStartUp",true)){
            runOnStartBox.setChecked(true);
        }else{
            runOnStartBox.setChecked(false);
        }

        runOnStartBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.preferencesEditor.putBoolean("runOnStartUp",runOnStartBox.isChecked());
                AppConfig.preferencesEditor.commit();
            }
        });

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });

        final List<String> players = Arrays.asList(getResources().getStringArray(R.array.players));
        final SpinnerAdapter playerAdapter = new SpinnerAdapter(this,players);
        playerSpinner.setAdapter(playerAdapter);
        playerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name is looked up by position in the same players array the adapter was
                // built from, so the stored name and the stored index refer to the same entry.
                String selectedPlayer = getResources().getStringArray(R.array.players)[position];
                AppConfig.preferencesEditor.putString("player", selectedPlayer);
                // player_pos 0 makes the movie and series screens start VodExoActivity; any other
                // index makes them start VodIjkActivity.
                AppConfig.preferencesEditor.putInt("player_pos", position);
                AppConfig.preferencesEditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // This restores the saved choice and defaults to the first player. Once the Spinner
        // reports the selection, the listener may write the same name and index back.
        playerSpinner.setSelection(AppConfig.preferences.getInt("player_pos",0));
    }
}
