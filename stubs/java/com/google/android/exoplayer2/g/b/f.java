// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.g.b;

import com.google.android.exoplayer2.j.g;

public class f {
    public static class a {
        public a(g.a dataSourceFactory) {}
    }
}
