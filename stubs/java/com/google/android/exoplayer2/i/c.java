// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.i.a.a_2;

/** Track selector; no tracks are ever mapped. */
public class c {
    public c(a_2 trackSelectionFactory) {}
    public e.a a() { return null; }
}
