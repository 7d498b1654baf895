// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.c;

import com.google.android.exoplayer2.j.r;
import java.util.HashMap;
import java.util.Map;

public class l {
    public final String licenseUrl;
    public final Map<String, String> keyRequestProperties = new HashMap<>();

    public l(String licenseUrl, r.b dataSourceFactory) { this.licenseUrl = licenseUrl; }
    public void a(String name, String value) { keyRequestProperties.put(name, value); }
}
