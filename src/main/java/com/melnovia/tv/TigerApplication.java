package com.melnovia.tv;

import android.app.Application;
import android.os.Build;

import com.google.android.exoplayer2.j.g;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.j.n;
import com.google.android.exoplayer2.j.p;
import com.google.android.exoplayer2.j.r;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.FavouritesDatabase;

/**
 * Opens the preferences file, the favourites store and the panel's base URL for every screen, and
 * gives the players their data sources.
 */
public class TigerApplication extends Application {

    private String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        AppConfig.preferencesEditor = AppConfig.preferences.edit();
        AppConfig.favourites = new FavouritesDatabase(this);
        AppConfig.baseUrl = getString(R.string.server_url);
        userAgent = getString(R.string.app_name) + "/1.0 (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public g.a buildDataSourceFactory(l bandwidthMeter) {
        return new n(this, userAgent, bandwidthMeter);
    }

    public r.b buildHttpDataSourceFactory(l bandwidthMeter) {
        return new p(userAgent, bandwidthMeter);
    }

    // No extension decoders ship with the app.
    public boolean isExtensionsEnabled() {
        return false;
    }
}
