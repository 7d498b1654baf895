// Stand-in for ExoPlayer 2, written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) { super(context); }
    public SimpleExoPlayerView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Only stores the player; the library view also binds its surface to it.
     */
    public void setPlayer(SimpleExoPlayer player) { this.player = player; }
    public SimpleExoPlayer getPlayer() { return player; }
    public void setResizeMode(int resizeMode) {}
}
