// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

/** Playback error: a_4 is its type (0 source, 1 renderer). */
public class g_2 extends Exception {
    public final int a_4;

    public g_2(int type, Throwable cause) { super(cause); a_4 = type; }
    public Throwable a() { return getCause(); }
    public Exception b() { return (Exception) getCause(); }
}
