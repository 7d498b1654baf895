// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.trackselection;

/** Track selector; no tracks are ever mapped. */
public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {}
    public MappingTrackSelector.MappedTrackInfo getCurrentMappedTrackInfo() { return null; }
}
