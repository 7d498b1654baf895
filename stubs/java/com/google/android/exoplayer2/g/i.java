// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.g;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.j.g;

public class i implements k {
    public final Uri uri;

    public i(Uri uri, g.a dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, k.a eventListener) {
        this.uri = uri;
    }
}
