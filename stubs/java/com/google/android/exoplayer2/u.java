// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.g.s;
import com.google.android.exoplayer2.i.g;

public interface u {
    interface b {
        void a(boolean playWhenReady, int playbackState);
        void b(int reason);
        void a(s trackGroups, g trackSelections);
        void a(g_2 error);
    }

    abstract class a implements b {
        @Override public void a(boolean playWhenReady, int playbackState) {}
        @Override public void b(int reason) {}
        @Override public void a(s trackGroups, g trackSelections) {}
        @Override public void a(g_2 error) {}
    }
}
