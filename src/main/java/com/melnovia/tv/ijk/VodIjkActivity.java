/*
 * Builds a new IjkMediaPlayer on each start, reading AppConfig.streamUrl at that moment, and draws
 * it on the layout's surface. Stop releases it, so returning to the screen opens the stream again
 * with a fresh player.
 */
package com.melnovia.tv.ijk;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.melnovia.tv.R;
import com.melnovia.tv.core.AppConfig;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Plays the stream in AppConfig.streamUrl with the Ijk player, from start to stop. */
public class VodIjkActivity extends Activity {
    private SurfaceView surfaceView;
    private IjkMediaPlayer player;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vod_ijk);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        player = new IjkMediaPlayer();
        player.setDataSource(AppConfig.streamUrl);
        player.setDisplay(surfaceView.getHolder());
        player.prepareAsync();
        player.start();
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
