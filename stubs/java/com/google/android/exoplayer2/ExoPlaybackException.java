// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

/** Playback error: type is 0 for a source error, 1 for a renderer error. */
public class ExoPlaybackException extends Exception {
    public final int type;

    public ExoPlaybackException(int type, Throwable cause) { super(cause); this.type = type; }
    /**
     * There is no type check here, unlike ExoPlayer's.
     */
    public Throwable getSourceException() { return getCause(); }
    public Exception getRendererException() { return (Exception) getCause(); }
}
