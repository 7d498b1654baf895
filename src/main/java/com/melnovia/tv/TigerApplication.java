/*
 * At start-up, fills AppConfig's preferences, shared editor, favourites store and base URL before
 * any screen reads them, and builds the user agent once. The player screens then ask for ExoPlayer
 * data source factories that send that agent and report to the bandwidth meter they pass in. Both
 * factories depend on onCreate having run first.
 */
package com.melnovia.tv;

import android.app.Application;
import android.os.Build;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.FavouritesDatabase;

/**
 * Opens the preferences file, the favourites store and the panel's base URL for every screen, and
 * gives the players their data sources.
 */
public class TigerApplication extends Application {

    /**
     * Set once in onCreate from the app name and the Android release; for example, release 9 gives
     * "<app name>/1.0 (Linux;Android 9)".
     */
    private String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // One editor shared by every screen; a write through it takes effect only when some caller
        // commits or applies it.
        AppConfig.preferencesEditor = AppConfig.preferences.edit();
        AppConfig.favourites = new FavouritesDatabase(this);
        AppConfig.baseUrl = getString(R.string.server_url);
        userAgent = getString(R.string.app_name) + "/1.0 (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, userAgent, bandwidthMeter);
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    // No extension decoders ship with the app.
    public boolean isExtensionsEnabled() {
        return false;
    }
}
