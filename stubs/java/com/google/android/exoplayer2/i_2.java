// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.i.c;

public final class i_2 {
    public static z a(f_2 renderersFactory, c trackSelector) { return new z(); }
}
