/*
 * Plays one stream with ExoPlayer. onStart builds a bandwidth meter, an adaptive track selector,
 * the player and an EventLogger. It then hands the URL in AppConfig.streamUrl to
 * LiveExoActivity.buildMediaSource, with a data source factory from TigerApplication. The URL is
 * read in onStart, so it must be set before the screen starts, and a new value is picked up on the
 * next start.
 */
package com.melnovia.tv.exo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.melnovia.tv.R;
import com.melnovia.tv.TigerApplication;
import com.melnovia.tv.core.AppConfig;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Plays the stream in AppConfig.streamUrl. The player is built on start and released on stop, so
 * coming back to the screen plays again.
 */
public class VodExoActivity extends Activity {
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vod_exo);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The same meter feeds adaptive track selection and the data source factory, so measured
        // download speed drives the quality choice.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        EventLogger eventLogger = new EventLogger(trackSelector);
        // No DRM session manager is passed, and extension renderer mode 0 keeps extensions off,
        // matching TigerApplication's isExtensionsEnabled.
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this, null, 0), trackSelector);
        player.addListener(eventLogger);
        playerView.setPlayer(player);
        // Set before prepare so playback begins as soon as enough is buffered.
        player.setPlayWhenReady(true);
        Uri uri = Uri.parse(AppConfig.streamUrl);
        DataSource.Factory factory = ((TigerApplication) getApplication()).buildDataSourceFactory(bandwidthMeter);
        // The same factory fills both factory arguments. The logger doubles as the source's event
        // listener, on a Handler bound to this thread.
        MediaSource source = LiveExoActivity.buildMediaSource(uri, null, factory, factory, new Handler(), eventLogger);
        // resetPosition true and resetState false, so each start plays from the beginning.
        player.prepare(source, true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field after release lets the next onStart build a new player.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
