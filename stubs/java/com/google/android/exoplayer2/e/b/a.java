// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.e.b;

/** Decoder initialisation error: a mime type, b secure decoder required, c decoder name. */
public class a extends Exception {
    public final String a;
    public final boolean b;
    public final String c;

    public a(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
        super(cause);
        a = mimeType;
        b = secureDecoderRequired;
        c = decoderName;
    }
}
