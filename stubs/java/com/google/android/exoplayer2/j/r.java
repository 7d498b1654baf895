// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.j;

/** b: HTTP data-source factory. */
public final class r {
    public interface b extends g.a {}
}
