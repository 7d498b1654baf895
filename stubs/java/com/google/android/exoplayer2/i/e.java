// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.i;

public class e {
    public interface a {
        int c(int rendererType);
    }
}
