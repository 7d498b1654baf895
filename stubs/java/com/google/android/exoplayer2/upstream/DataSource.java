// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.upstream;

/** Factory: data-source factory. */
public final class DataSource {
    /**
     * Empty here, unlike ExoPlayer, whose Factory declares createDataSource().
     */
    public interface Factory {}
}
