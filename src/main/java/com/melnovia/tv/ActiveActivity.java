/*
 * Runs the device activation screen and an update check. Entering a code calls submitCode, which
 * stores the code in AppConfig, builds a URL and passes it to requestActivation. That request goes
 * out through NetworkManager's queue, and the JSON reply updates AppConfig and preferences before
 * updateActivationState chooses which controls to show. The settings button posts the app version
 * to an update endpoint; if the reply's status is "UpdateNew", a dialog offers the download, which
 * UpdateDownloadTask writes to update.apk and hands to the package installer. Choosing another
 * country saves the language and restarts at SplashActivity.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melnovia.tv.adapter.SpinnerAdapter;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.NetworkManager;
import com.melnovia.tv.url.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends Activity implements View.OnClickListener{

    TextView statusText;
    TextView versionText;
    EditText codeInput;
    Button enterButton;
    Button resetButton;
    Button doneButton;
    Button settingsButton;
    Spinner countrySpinner;
    List<String> countries;
    /**
     * Set in initViews and used for the version label, the update URL and the "version" POST
     * parameter.
     */
    private String appVersion;
    /**
     * Holds the last update-check reply so the dialog's yes handler can read its "Url" field
     * later.
     */
    JSONObject updateInfo;

    /**
     * The activity itself, used where an inner class needs a Context, such as the AlertDialog and
     * the download task.
     */
    final Context context = this;

    /**
     * Created on the first update check and reused; activation requests use NetworkManager's queue
     * instead.
     */
    private RequestQueue requestQueue;
    private StringRequest versionRequest;

    /**
     * Stays true until the spinner's first selection callback, which fires on setup, so that
     * callback does not restart the activity.
     */
    boolean initialSelection = true;



    public void initViews() {
        appVersion = "1.0";
        statusText = (TextView)findViewById(R.id.tv_activate);
        String versionMessage = getResources().getString(R.string.version) +
                ": "+appVersion;
        versionText = (TextView) findViewById(R.id.app_version);
        versionText.setText(versionMessage);
        codeInput = (EditText)findViewById(R.id.edt_input_code);
        enterButton = (Button)findViewById(R.id.activate_enter);
        resetButton = (Button)findViewById(R.id.activate_reset);
        doneButton = (Button)findViewById(R.id.activate_done);
        settingsButton = (Button)findViewById(R.id.settings_btn);

        enterButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        // The position chosen in this list is also used as the index into R.array.countrys_code,
        // so both arrays must keep the same order and length.
        countries = Arrays.asList(getResources().getStringArray(R.array.countries));

        countrySpinner = (Spinner) findViewById(R.id.spn_country);
        SpinnerAdapter countryAdapter = new SpinnerAdapter(this, countries);
        countrySpinner.setAdapter(countryAdapter);
        // Restores the saved position, defaulting to 0. The resulting selection callback is the
        // one that initialSelection swallows.
        countrySpinner.setSelection(AppConfig.preferences.getInt("language_pos",0));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long selectedId)
            {
                if (initialSelection) {
                    // This check skips firing when spinner is initialized.
                } else {
                    // Example: choosing position 2 stores the third entry of countrys_code under
                    // "language" and 2 under "language_pos". commit writes synchronously, so
                    // SplashActivity sees the new values.
                    String[] locale = getResources().getStringArray(R.array.countrys_code);
                    AppConfig.preferencesEditor.putString("language", locale[selectedItemPosition]);
                    AppConfig.preferencesEditor.putInt("language_pos", selectedItemPosition);
                    AppConfig.preferencesEditor.commit();
                    Intent i = new Intent(ActiveActivity.this, SplashActivity.class);
                    startActivity(i);
                    finish();
                }
                initialSelection = false;

            }


            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


    }
    /**
     * Request activation from the server.
     * @param _url The URL of the server to make a request to.
     */
    public void requestActivation(String _url) {

        // Stays on screen until a reply arrives; if parsing the reply throws, the catch below only
        // logs and this text remains.
        statusText.setText(getResources().getString(R.string.activating));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                _url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response!=null){
                            try{
                                // Status 100 means success; the "message" field then holds the
                                // expiry text, saved as "expired_time" and shown as the status.
                                if(((response.getInt("status")==100))){
                                    // Empties the cached category lists so nothing from an earlier
                                    // activation is kept.
                                    AppConfig.liveCategories.clear();
                                    AppConfig.pornCategories.clear();
                                    // Saves the typed code and the device MAC with the activation,
                                    // then resets player position to 1 and turns hidden groups and
                                    // start-up launch off. BootUpReceiver reads a "runOnStartUp"
                                    // flag to decide whether to launch after boot.
                                    AppConfig.preferencesEditor.putString("activeCode", codeInput.getText().toString());
                                    AppConfig.preferencesEditor.putString("expired_time",response.getString("message"));
                                    AppConfig.preferencesEditor.putString("mac",AppConfig.macAddress);
                                    AppConfig.preferencesEditor.putInt("player_pos",1);
                                    AppConfig.preferencesEditor.putBoolean("showHiddenGroups",false);
                                    AppConfig.preferencesEditor.putBoolean("runOnStartUp",false);
                                    AppConfig.preferencesEditor.commit();
                                    AppConfig.activationMessage = response.getString("message");
                                    AppConfig.isActivated = true;
                                } else {
                                    // Failure messages are matched by substring in this order, and
                                    // the first match picks the localized text. If nothing
                                    // matches, activationMessage and isActivated keep their
                                    // earlier values, which updateActivationState then shows.
                                    if(response.getString("message").contains("Invalid")){
                                        AppConfig.activationMessage = getResources().getString(R.string.activate_invalid);
                                        AppConfig.isActivated = false;
                                    } else if(response.getString("message").contains("Blocked")) {
                                        AppConfig.activationMessage = getResources().getString(R.string.activate_block);
                                        AppConfig.isActivated = false;
                                    }

                                    else if(response.getString("message").contains("user")) {
                                        AppConfig.activationMessage = getResources().getString(R.string.activate_another_user);
                                        AppConfig.isActivated = false;
                                    }
                                    else if(response.getString("message").contains("expired")) {
                                        AppConfig.activationMessage = getResources().getString(R.string.activate_expired);
                                        AppConfig.isActivated = false;
                                    }
                                    else if (response.getString("message").contains("Fail")) {
                                        AppConfig.activationMessage = getResources().getString(R.string.activate_fail);
                                        AppConfig.isActivated = false;
                                    }
                                    // After a failed attempt the user must press reset before
                                    // entering another code.
                                    enterButton.setVisibility(View.GONE);
                                    resetButton.setVisibility(View.VISIBLE);
                                }
                                // Called for success and for every non-100 status, but skipped
                                // when a missing field throws, for example a reply without
                                // "status".
                                updateActivationState();
                            } catch (Exception e){
                                Log.e("App", "Failure", e);
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A server error has occurred, activation failed.
                        statusText.setText(getResources().getString(R.string.not_online));
                        // Brings back the code field and enter button, without touching the reset
                        // button's visibility.
                        showActivationInput();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "REDLINECLIENTANDROIDOTT"+"1.0.01");
                return headers;
            }
        };
        // A 30-second timeout with one retry. With a multiplier of 1.0, Volley raises the retry's
        // timeout by the current timeout, to 60 seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

        NetworkManager.getInstance(ActiveActivity.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Make the input form visible.
     */
    public void showActivationInput() {
        codeInput.setVisibility(View.VISIBLE);
        enterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Build api url
     *
     * store the activation parameters,
     * then build the URL and request activation
     * from the server.
     */
    public void submitCode() {
        // The code is stored in AppConfig before the URL is built. The same text is later saved as
        // "activeCode" on success.
        AppConfig.activationCode = codeInput.getText().toString();
        AppConfig.apiKey = AppConfig.macAddress;
        AppConfig.language = AppConfig.macAddress;
        AppConfig.country = "YOUR_API_SECRET";
        String _url = UrlBuilder.buildUrl("Ati.php?");
        requestActivation(_url);
    }

    /**
     * Update the activation input state.
     */
    public void updateActivationState() {
        // Reads static AppConfig state, so when called from onCreate it reflects any activation
        // already done in this process.
        if(AppConfig.isActivated) {
            // Activation complete
            codeInput.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            statusText.setText(AppConfig.activationMessage);
            doneButton.requestFocus();
        }else {
            // Activation not complete
            doneButton.setVisibility(View.GONE);
            // With no attempt made yet the message is null, so the layout's own status text stays.
            if(AppConfig.activationMessage != null) {
                statusText.setText(AppConfig.activationMessage);
            }
        }
    }

    public void checkForUpdate() {
        // The version goes into the URL built here and also into the form body from getParams.
        String _url = UrlBuilder.buildUpdateUrl(appVersion);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        versionRequest = new StringRequest(
                Request.Method.POST, _url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            updateInfo = new JSONObject(response);
                            // optString returns an empty string when "status" is absent, so such a
                            // reply shows an empty toast instead of the dialog.
                            if (updateInfo.optString("status").equals("UpdateNew")) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.update_label)
                                        .setMessage(R.string.update_fragment)
                                        .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Uses the "Url" field of the reply stored in
                                                    // updateInfo; an empty value reaches the download
                                                    // task, where URL parsing fails and the failure
                                                    // toast appears.
                                                    downloadUpdate(updateInfo.optString("Url"));
                                                } catch (Exception e) {

                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            } else {
                                Toast.makeText(getApplicationContext(), updateInfo.optString("status"),
                                        Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("version", appVersion);
                return params;
            }
        };
        requestQueue.add(versionRequest);
    }

    /**
     * Tells the four buttons apart by reference, since initViews registered this activity as the
     * listener for each.
     */
    @Override
    public void onClick(View v) {
        // Update the UI when a button has been pressed.
        if(v == doneButton) {
           // Opens MainActivity without finishing this one, so back returns to the activation
           // screen.
           Intent i = new Intent(ActiveActivity.this, MainActivity.class);
            startActivity(i);
        } else if(v == enterButton) {
            // An empty code is rejected here, before any request is built.
            if(codeInput.getText().length() == 0) {
                statusText.setText(getResources().getString(R.string.activate_code_empty));
            } else {
                submitCode();
            }
        } else if(v == resetButton) {
            // Reset code input and show input form.
            statusText.setText(getResources().getString(R.string.welcome));
            codeInput.setText("");
            enterButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.GONE);
        } else if(v == settingsButton) {
            // The settings button runs the update check, not a settings screen.
            checkForUpdate();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_active);

        // Must run before updateActivationState, which uses the views and the button listeners set
        // up here.
        initViews();

        // Update UI state
        updateActivationState();


    }

    /**
     * Downloads the update and starts the installer. onPreExecute shows a horizontal progress
     * dialog on the UI thread, doInBackground streams the file and publishes percentages, and
     * onPostExecute dismisses the dialog and reports any failure.
     */
    private class UpdateDownloadTask extends AsyncTask<String, Integer, Void> {

        ProgressDialog progressDialog;
        /**
         * Set on the background thread when the download or install launch throws, then checked in
         * onPostExecute.
         */
        Exception failure;
        public UpdateDownloadTask() {
            progressDialog = new ProgressDialog(ActiveActivity.this);
        }

        @Override
        protected Void doInBackground(String... sUrl) {
            try {
                // Only the first argument is used; downloadUpdate passes exactly one URL.
                URL url = new URL(sUrl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // Returns -1 when the server sends no length; the loop then publishes no progress
                // and the bar stays at 0.
                int fileLength = connection.getContentLength();

                // Open the output file for the download
                FileOutputStream fileOutput;
                // On API 24 and above the file goes to the app's external files directory so it
                // can be shared through FileProvider. Older versions write to internal storage and
                // use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // SDK version is >= 24
                    File file = new File(context.getExternalFilesDir(null), "update.apk");
                    fileOutput = new FileOutputStream(file);
                } else {
                    // SDK less than 24
                    fileOutput = context.openFileOutput("update.apk", Context.MODE_WORLD_READABLE);
                }

                // Download the file
                InputStream inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                long totalBytes = 0;

                // read returns -1 at end of stream. Each chunk of up to 1024 bytes is counted
                // before it is written.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    totalBytes += bufferLength;
                    if (fileLength > 0) {
                        // The multiplication is done in long, so large files do not overflow.
                        // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                        publishProgress((int) (totalBytes * 100 / fileLength));
                    }
                    fileOutput.write(buffer, 0, bufferLength);
                }

                fileOutput.flush();
                fileOutput.close();
                inputStream.close();

                // Install the APK
                Intent installIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Must match the path written above, since the installer opens this same file.
                    File file = new File(context.getExternalFilesDir(null), "update.apk");
                    // The authority is the package name plus ".provider", which has to match the
                    // FileProvider declared for this app.
                    Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                    // Grants the URI permission to each activity able to handle the install
                    // intent, beyond the flag carried on the intent.
                    List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resolveList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    // Points at the same file that openFileOutput created in the app's internal
                    // files directory.
                    File file = new File(context.getFilesDir(), "update.apk");
                    installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                context.startActivity(installIntent);

                // Exit the current activity
                finish();
            } catch (Exception error) {
                failure = error;
                Log.e("Error", "Update download failed", error);
                error.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // A null failure means the installer was launched, so only the dialog is dismissed.
            if (failure != null) {
                Toast.makeText(context, R.string.update_failed, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Values come from publishProgress as a percentage from 0 to 100, matching
            // setMax(100).
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            // Sets the range to 100 so that the percentage values can be shown directly.
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    private void downloadUpdate(String url) {
        Log.d("appurl",url);
        // The URL becomes sUrl[0] in doInBackground; execute must be called on the UI thread.
        new UpdateDownloadTask().execute(url);
    }
}
