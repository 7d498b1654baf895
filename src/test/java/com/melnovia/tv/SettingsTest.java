/*
 * Tests the settings screen. The first test seeds preferences, then checks the shown account
 * values and that each checkbox, the player spinner and the password dialog write back to
 * preferences. The second test stores live and movie favourites, presses reset and confirms it in
 * its dialog, then checks that the activation code and favourites are gone, SplashActivity starts
 * and settings finishes.
 */
package com.melnovia.tv;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.FavouritesDatabase;
import com.melnovia.tv.model.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: what it shows, what it stores, and the reset. */
public class SettingsTest extends AppTest {

    private SettingsActivity settings;

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndStoresEachSetting() throws Exception {
        activate("42");
        // Preferences are committed before the activity is built, so its setup reads these values.
        AppConfig.preferencesEditor.putString("expired_time", "2031-05-06").putBoolean("showHiddenGroups", true)
                .putBoolean("runOnStartUp", false).putInt("player_pos", 0).commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("42", text(R.id.tv_value_code));
        assertEquals("2031-05-06", text(R.id.tv_value_expires));
        assertEquals("1.0", text(R.id.tv_value_version));

        CheckBox hidden = settings.findViewById(R.id.chkHiddenGroups);
        CheckBox runOnStart = settings.findViewById(R.id.runOnStart);
        assertTrue(hidden.isChecked());
        assertFalse(runOnStart.isChecked());
        // Each click flips the box and stores at once; the defaults passed to getBoolean are the
        // opposite of the expected value, so a missing key also fails.
        hidden.performClick();
        runOnStart.performClick();
        assertFalse(AppConfig.preferences.getBoolean("showHiddenGroups", true));
        assertTrue(AppConfig.preferences.getBoolean("runOnStartUp", false));

        ((Spinner) settings.findViewById(R.id.spinner_player)).setSelection(1);
        // The spinner's selection callback runs only once the main looper is idled, so the stored
        // position is read after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppConfig.preferences.getInt("player_pos", 0));

        settings.findViewById(R.id.resPassBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.password)).setText("5678");
        ((TextView) dialog.findViewById(R.id.confirm_password)).setText("5678");
        // Both fields hold the same value, so the dialog saves it and closes.
        dialog.findViewById(R.id.createPassword).performClick();
        assertEquals("5678", AppConfig.preferences.getString("password", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetClearsTheCodeAndTheFavourites() throws Exception {
        activate("42");
        Channel channel = new Channel();
        channel.setId("5");
        channel.setName("Five");
        AppConfig.favourites.addLiveFavourite(channel);
        AppConfig.favourites.addFavouriteMovie(channel);
        // A fresh FavouritesDatabase reads back what was added, showing the favourites were
        // written to storage and not only held in memory.
        FavouritesDatabase reopened = new FavouritesDatabase(RuntimeEnvironment.getApplication());
        assertEquals("Five", reopened.getLiveFavourites().get(0).getName());
        assertEquals(1, reopened.getFavouriteMovies().size());

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.resBtn).performClick();
        // resBtn only opens a confirmation dialog; the reset runs when restBtn in that dialog is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.restBtn).performClick();

        assertNull(AppConfig.preferences.getString("activeCode", null));
        assertTrue(AppConfig.favourites.getLiveFavourites().isEmpty());
        assertTrue(AppConfig.favourites.getFavouriteMovies().isEmpty());
        assertEquals(SplashActivity.class, nextStartedClass());
        assertTrue(settings.isFinishing());
    }
}
