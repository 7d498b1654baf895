// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static int inferContentType(Uri uri) {
        String name = uri.getLastPathSegment();
        return inferContentType(name == null ? "" : name);
    }

    /** Stream type from the name's extension: 0 DASH, 1 Smooth Streaming, 2 HLS, 3 other. */
    public static int inferContentType(String name) {
        // Lowercases in the default locale, unlike ExoPlayer, which does so locale-independently.
        String n = name.toLowerCase();
        if (n.endsWith(".mpd")) return 0;
        if (n.endsWith(".ism") || n.endsWith(".isml") || n.endsWith(".ism/manifest")) return 1;
        if (n.endsWith(".m3u8")) return 2;
        return 3;
    }
}
