// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.g;

public class f implements k {
    public final k[] sources;

    public f(k... sources) { this.sources = sources; }
}
