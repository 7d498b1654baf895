// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {
    private FrameworkMediaDrm() {}

    /** No DRM scheme ships, so every UUID is unsupported (UnsupportedDrmException.reason == 1). */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException { throw new UnsupportedDrmException(1); }
}
