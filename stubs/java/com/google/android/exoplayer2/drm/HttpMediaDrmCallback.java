// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import java.util.HashMap;
import java.util.Map;

public class HttpMediaDrmCallback {
    public final String licenseUrl;
    public final Map<String, String> keyRequestProperties = new HashMap<>();

    /**
     * The data source factory is ignored, and no licence is fetched.
     */
    public HttpMediaDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) { this.licenseUrl = licenseUrl; }
    public void setKeyRequestProperty(String name, String value) { keyRequestProperties.put(name, value); }
}
