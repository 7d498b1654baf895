// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.c;

public class o extends Exception {
    public final int a;

    public o(int reason) { a = reason; }
}
