// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultDashChunkSource {
    public static class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {}
    }
}
