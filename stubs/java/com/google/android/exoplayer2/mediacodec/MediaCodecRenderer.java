// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.mediacodec;

public class MediaCodecRenderer {
    /** Decoder initialisation error: mimeType, secureDecoderRequired, decoderName. */
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
