// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import java.util.ArrayList;
import java.util.List;

/** The player: keeps its source and reports buffering then ready to its Player.EventListener listeners. */
public class SimpleExoPlayer {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady, released;
    private int repeatMode, state = 1;
    private MediaSource source;

    public boolean getPlayWhenReady() { return playWhenReady; }
    public void release() { source = null; state = 1; released = true; }
    public void addListener(Player.EventListener listener) { listeners.add(listener); }
    // The listeners below get no events from this stand-in.
    public void setMetadataOutput(MetadataOutput listener) {}
    public void setAudioDebugListener(AudioRendererEventListener listener) {}
    public void setVideoDebugListener(VideoRendererEventListener listener) {}
    public void setPlayWhenReady(boolean playWhenReady) { this.playWhenReady = playWhenReady; }
    public void setRepeatMode(int repeatMode) { this.repeatMode = repeatMode; }

    /**
     * Reports buffering then ready on the main looper whatever the source, while the library loads
     * the media and may report an error instead.
     */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        this.source = source;
        report(2);
        report(3);
    }

    private void report(final int newState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                state = newState;
                for (Player.EventListener listener : new ArrayList<>(listeners)) listener.onPlayerStateChanged(playWhenReady, newState);
            }
        });
    }

    public MediaSource getMediaSource() { return source; }
    public int getPlaybackState() { return state; }
}
