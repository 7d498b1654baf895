// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.g.d;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.g.k;
import com.google.android.exoplayer2.j.g;

public class d implements k {
    public final Uri uri;

    public d(Uri uri, g.a manifestDataSourceFactory, a_2.a chunkSourceFactory, Handler eventHandler, k.a eventListener) {
        this.uri = uri;
    }
}
