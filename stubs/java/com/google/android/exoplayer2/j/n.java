// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.j;

import android.content.Context;

public class n implements g.a {
    public final Context context;
    public final String userAgent;
    public final l bandwidthMeter;

    public n(Context context, String userAgent, l bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
