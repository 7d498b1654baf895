// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.mediacodec;

public class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {}
}
