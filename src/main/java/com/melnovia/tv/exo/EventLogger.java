package com.melnovia.tv.exo;

import android.util.Log;

import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.g.s;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.u;

/**
 * Logs the player's events. It is also handed to the media sources and the DRM session manager as
 * their listener.
 */
public class EventLogger implements u.b, com.google.android.exoplayer2.f.f, com.google.android.exoplayer2.a.e,
        com.google.android.exoplayer2.l.g, k.a, com.google.android.exoplayer2.c.c.a {
    private static final String TAG = "EventLogger";
    private final c trackSelector;

    public EventLogger(c trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void b(int reason) {
        Log.d(TAG, "discontinuity [" + reason + "]");
    }

    @Override
    public void a(s trackGroups, g trackSelections) {
        Log.d(TAG, "tracks changed, mapped: " + (trackSelector.a() != null));
    }

    @Override
    public void a(g_2 error) {
        Log.d(TAG, "player error [" + error.a_4 + "]", error);
    }
}
