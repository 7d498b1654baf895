// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.i.a;

import com.google.android.exoplayer2.j.l;

public class a_2 {
    public a_2(l bandwidthMeter) {}
}
