// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.c;

import java.util.UUID;

public final class k {
    private k() {}

    /** No DRM scheme ships, so every UUID is unsupported (o.a == 1). */
    public static k a(UUID uuid) throws o { throw new o(1); }
}
