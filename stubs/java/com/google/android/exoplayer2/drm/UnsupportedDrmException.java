// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.drm;

public class UnsupportedDrmException extends Exception {
    public final int reason;

    public UnsupportedDrmException(int reason) { this.reason = reason; }
}
