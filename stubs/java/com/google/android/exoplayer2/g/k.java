// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.g;

/** A media source; a is the listener the sources take. */
public interface k {
    interface a {}
}
