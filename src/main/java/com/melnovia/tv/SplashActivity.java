package com.melnovia.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.melnovia.tv.core.AppConfig;

import java.util.Locale;

/**
 * The launcher: applies the stored language, reads the MAC address that activation sends, then
 * opens the menu when a code is stored, else the activation screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a stored choice the language is "en". It is applied to the application's
        // resources before the next screen starts, so that screen's strings already use it.
        Locale locale = new Locale(AppConfig.preferences.getString("language", "en"));
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Kept in AppConfig so the activation screen can send it.
        AppConfig.macAddress = wifiManager.getConnectionInfo().getMacAddress();

        // Any stored code counts as activated, even an empty one; only a missing key opens
        // activation.
        boolean activated = AppConfig.preferences.getString("activeCode", null) != null;
        startActivity(new Intent(this, activated ? MainActivity.class : ActiveActivity.class));
        // Finished so that Back from the next screen does not return here.
        finish();
    }
}
