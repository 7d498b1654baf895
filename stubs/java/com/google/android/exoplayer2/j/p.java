// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.j;

public class p implements r.b {
    public final String userAgent;
    public final l bandwidthMeter;

    public p(String userAgent, l bandwidthMeter) {
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
