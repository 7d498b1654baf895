// Stand-in for ijkplayer's IjkMediaPlayer, written from its callers; nothing decodes or draws video.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

/**
 * Only records calls; prepareAsync counts as prepared at once, whereas ijkplayer prepares in the
 * background.
 */
public class IjkMediaPlayer {
    private String dataSource;
    private SurfaceHolder display;
    private boolean prepared, playing, released;

    public void setDataSource(String path) { dataSource = path; }
    public String getDataSource() { return dataSource; }
    public void setDisplay(SurfaceHolder holder) { display = holder; }
    public void prepareAsync() { prepared = !released; }
    public void start() { playing = prepared && !released; }
    public void release() { playing = false; released = true; display = null; }
    public boolean isPlaying() { return playing; }
}
