/*
 * Reads the group list, starting group and starting channel from AppConfig in onCreate.
 * playChannel releases any current player and starts a new IjkMediaPlayer for the chosen channel.
 * onStart calls it, onStop releases the player, and every key that changes an index calls it
 * again. Group 0 is not read from its Category: its channels come from the favourites store, read
 * again on each call.
 */
package com.melnovia.tv.ijk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.melnovia.tv.R;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.model.Category;
import com.melnovia.tv.model.Channel;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Live TV with the Ijk player. Opens on the channel LiveExoActivity opens on; up/down change the
 * channel and left/right the group, both wrapping around. Group 0 is the favourites.
 */
public class LiveIjkActivity extends Activity {
    private SurfaceView surfaceView;
    private TextView channelNumber, channelName;
    private IjkMediaPlayer player;
    private List<Category> groups;
    /**
     * If groupIndex starts past the end of groups, nothing plays until left or right wraps it back
     * into range. For example, index 10 with 5 groups becomes 1 after right.
     */
    private int groupIndex, channelIndex;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_ijk);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        channelNumber = (TextView) findViewById(R.id.channelNumber);
        channelName = (TextView) findViewById(R.id.channelName);
        // Only the value 1 selects the live categories; any other value, such as 2, selects the
        // hidden ones.
        groups = AppConfig.selectedPosition == 1 ? AppConfig.liveCategories : AppConfig.pornCategories;
        groupIndex = AppConfig.currentTab;
        channelIndex = AppConfig.lastIndex;
    }

    @Override
    public void onStart() {
        super.onStart();
        playChannel();
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    private List<Channel> channels() {
        if (groupIndex == 0) {
            // Each call queries the database again, so onKeyDown and playChannel each read the
            // favourites as they are at that moment.
            return AppConfig.selectedPosition == 1 ? AppConfig.favourites.getLiveFavourites()
                    : AppConfig.favourites.getVodFavourites();
        }
        return groups.get(groupIndex).getChannels();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Plays channel channelIndex of group groupIndex; an empty group shows nothing and plays nothing. */
    private void playChannel() {
        // Released first so at most one player is alive while switching channels.
        releasePlayer();
        // Bounds check first, since currentTab from AppConfig may be past the end of the list.
        List<Channel> channels = groupIndex < groups.size() ? channels() : null;
        if (channels == null || channels.isEmpty()) {
            channelNumber.setText("");
            channelName.setText("");
            return;
        }
        // A remembered index past the end falls back to the first channel; for example, lastIndex
        // 7 in a group of 5 plays channel 1.
        if (channelIndex >= channels.size()) {
            channelIndex = 0;
        }
        Channel channel = channels.get(channelIndex);
        // The shown number is one-based: index 0 shows 1.
        channelNumber.setText(Integer.toString(channelIndex + 1));
        channelName.setText(channel.getName());
        player = new IjkMediaPlayer();
        player.setDataSource(channel.getUrl());
        player.setDisplay(surfaceView.getHolder());
        player.prepareAsync();
        player.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int groupCount = groups.size();
        // A group past the end counts as zero channels, so up and down do nothing there.
        int channelCount = groupIndex < groupCount ? channels().size() : 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                // Consumes the key even when there is nothing to switch to, so it does not reach
                // the default handling.
                if (channelCount == 0) return true;
                // Wraps around: with 5 channels, index 4 goes to 0.
                channelIndex = (channelIndex + 1) % channelCount;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (channelCount == 0) return true;
                // Adding channelCount before subtracting makes index 0 go to channelCount-1
                // instead of -1; with 5 channels, 0 goes to 4.
                channelIndex = (channelIndex + channelCount - 1) % channelCount;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (groupCount == 0) return true;
                // Left steps by groupCount-1, which equals -1 modulo groupCount; with 4 groups,
                // group 0 goes to 3 and the favourites are reached like any other group.
                int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : groupCount - 1;
                groupIndex = (groupIndex + step) % groupCount;
                // Each group change starts on that group's first channel.
                channelIndex = 0;
                break;
            default:
                // Other keys, such as back, keep their default handling.
                return super.onKeyDown(keyCode, event);
        }
        playChannel();
        return true;
    }
}
