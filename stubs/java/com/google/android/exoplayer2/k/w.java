// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.k;

import android.net.Uri;
import android.os.Build;

public final class w {
    public static final int a_4 = Build.VERSION.SDK_INT;

    public static int b(Uri uri) {
        String name = uri.getLastPathSegment();
        return i(name == null ? "" : name);
    }

    /** Stream type from the name's extension: 0 DASH, 1 Smooth Streaming, 2 HLS, 3 other. */
    public static int i(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mpd")) return 0;
        if (n.endsWith(".ism") || n.endsWith(".isml") || n.endsWith(".ism/manifest")) return 1;
        if (n.endsWith(".m3u8")) return 2;
        return 3;
    }
}
