// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    public interface EventListener {}

    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
             Handler eventHandler, EventListener eventListener, boolean multiSession) {}
}
