// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.g.d;

import com.google.android.exoplayer2.j.g;

public class a_2 {
    public static class a {
        public a(g.a dataSourceFactory) {}
    }
}
