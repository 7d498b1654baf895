// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.g.k;
import java.util.ArrayList;
import java.util.List;

/** The player: keeps its source and reports buffering then ready to its u.b listeners. */
public class z {
    private final List<u.b> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady, released;
    private int repeatMode, state = 1;
    private k source;

    public boolean b() { return playWhenReady; }
    public void f() { source = null; state = 1; released = true; }
    public void a(u.b listener) { listeners.add(listener); }
    // The listeners below get no events from this stand-in.
    public void a(com.google.android.exoplayer2.f.f listener) {}
    public void a(com.google.android.exoplayer2.a.e listener) {}
    public void a(com.google.android.exoplayer2.l.g listener) {}
    public void a(boolean playWhenReady) { this.playWhenReady = playWhenReady; }
    public void a(int repeatMode) { this.repeatMode = repeatMode; }

    public void a(k source, boolean resetPosition, boolean resetState) {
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
                for (u.b listener : new ArrayList<>(listeners)) listener.a(playWhenReady, newState);
            }
        });
    }

    public k getMediaSource() { return source; }
    public int getPlaybackState() { return state; }
}
