package com.melnovia.tv.exo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.melnovia.tv.R;
import com.melnovia.tv.TigerApplication;
import com.melnovia.tv.core.AppConfig;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.i.a.a_2;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.j.g;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.z;

/**
 * Plays the stream in AppConfig.streamUrl. The player is built on start and released on stop, so
 * coming back to the screen plays again.
 */
public class VodExoActivity extends Activity {
    private SimpleExoPlayerView playerView;
    private z player;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vod_exo);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        l bandwidthMeter = new l();
        c trackSelector = new c(new a_2(bandwidthMeter));
        EventLogger eventLogger = new EventLogger(trackSelector);
        player = i_2.a(new f_2(this, null, 0), trackSelector);
        player.a((com.google.android.exoplayer2.u.b) eventLogger);
        playerView.setPlayer(player);
        player.a(true);
        Uri uri = Uri.parse(AppConfig.streamUrl);
        g.a factory = ((TigerApplication) getApplication()).buildDataSourceFactory(bandwidthMeter);
        k source = LiveExoActivity.buildMediaSource(uri, null, factory, factory, new Handler(), eventLogger);
        player.a(source, true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.f();
            player = null;
        }
    }
}
