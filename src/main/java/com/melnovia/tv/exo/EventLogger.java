/*
 * Logs four player events at debug level, one line each under one tag. The track selector passed
 * in is read only to say whether mapped track info exists when tracks change. VodExoActivity
 * builds one per player and registers it both on the player and as the media source's listener.
 */
package com.melnovia.tv.exo;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Logs the player's events. It is also handed to the media sources and the DRM session manager as
 * their listener.
 */
public class EventLogger implements Player.EventListener, MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, MediaSource.EventListener, DefaultDrmSessionManager.EventListener {
    private static final String TAG = "EventLogger";
    private final DefaultTrackSelector trackSelector;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Both values are logged raw; for example, playing with state constant 3 logs "state
        // [true, 3]".
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.d(TAG, "discontinuity [" + reason + "]");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Logs only whether mapping info exists, for example "tracks changed, mapped: true", not
        // the tracks themselves.
        Log.d(TAG, "tracks changed, mapped: " + (trackSelector.getCurrentMappedTrackInfo() != null));
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The exception is passed as the throwable so its stack trace is logged along with the
        // numeric type.
        Log.d(TAG, "player error [" + error.type + "]", error);
    }
}
