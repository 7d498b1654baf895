// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.c;

import android.os.Handler;
import java.util.HashMap;
import java.util.UUID;

public class c<T> implements f<T> {
    public interface a {}

    public c(UUID uuid, k mediaDrm, l callback, HashMap<String, String> optionalKeyRequestParameters,
             Handler eventHandler, a eventListener, boolean multiSession) {}
}
