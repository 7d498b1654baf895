// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public final String userAgent;
    public final DefaultBandwidthMeter bandwidthMeter;

    /**
     * Only stores its arguments and never builds a data source.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
