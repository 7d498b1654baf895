/*
 * Drives the live TV screens end to end against the local server's live and hidden lists. menu
 * builds MainActivity with the code, password and a "player_pos" of 0 or 1 stored. It then waits
 * for both lists, and live clicks the live button and builds the started activity from its intent.
 * Tests click and long-click list rows and send key-down events. They tell which channel plays
 * from the media source's URI, or from the ijk player's data source, which is read by reflection.
 * Each channel's file extension and name are distinct, so the URL alone identifies the channel.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.exo.LiveExoActivity;
import com.melnovia.tv.ijk.LiveIjkActivity;
import com.melnovia.tv.model.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV with both players, its full-screen keys, favourites and the hidden entry. */
public class LiveTest extends AppTest {

    /**
     * Base of every channel's streaming URL. Tests only compare the resulting URLs as strings.
     */
    private static final String URL = "http://127.0.0.1:9/live/";
    /**
     * News (id 1) holds Alpha 101.m3u8, Bravo 102.mpd and Charlie 103.mp4. Sports (id 2) holds
     * Delta 201.m3u8 and Echo 202.m3u8.
     */
    private static final String LIVE = "{\"tv_categories\":{\"tv_category\":[{\"id\":\"1\",\"caption\":\"News\"},"
            + "{\"id\":\"2\",\"caption\":\"Sports\"}]},\"tv_channel\":["
            + channel("101", "Alpha", "101.m3u8", "1") + "," + channel("102", "Bravo", "102.mpd", "1") + ","
            + channel("103", "Charlie", "103.mp4", "1") + "," + channel("201", "Delta", "201.m3u8", "2") + ","
            + channel("202", "Echo", "202.m3u8", "2") + "]}";
    /**
     * The hidden list has one category, Late, with the single channel Night 901.m3u8.
     */
    private static final String HIDDEN = "{\"tv_categories\":{\"tv_category\":[{\"id\":\"9\",\"caption\":\"Late\"}]},"
            + "\"tv_channel\":[" + channel("901", "Night", "901.m3u8", "9") + "]}";

    /**
     * Builds one channel's JSON with its number equal to its id and a single category link.
     */
    private static String channel(String id, String name, String file, String category) {
        return "{\"id\":\"" + id + "\",\"number\":\"" + id + "\",\"caption\":\"" + name + "\",\"streaming_url\":\""
                + URL + file + "\",\"tv_categories\":[{\"tv_category_id\":\"" + category + "\"}]}";
    }

    /** The menu with the lists answered, the password stored and the given player chosen. */
    private MainActivity menu(int player) throws Exception {
        // The live list and the hidden list get separate answers, so the hidden entry shows only
        // Night.
        answers.put("Cti.php?action=live", LIVE);
        answers.put("Cti.php?action=hidden", HIDDEN);
        activate("42");
        // In these tests 0 leads to the Exo screens and 1 to the Ijk screens.
        AppConfig.preferencesEditor.putInt("player_pos", player).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View live = main.findViewById(R.id.liveBtn);
        // More than one pornCategories entry means the hidden list's category has arrived.
        // MenuTest's empty-list test shows that an empty hidden list leaves exactly one entry.
        waitFor(() -> live.getVisibility() == View.VISIBLE && AppConfig.pornCategories.size() > 1);
        return main;
    }

    private <T extends Activity> T live(int player, Class<T> screen) throws Exception {
        // The screen class passed in must match the chosen player, because the test builds that
        // class with the intent the menu started.
        menu(player).findViewById(R.id.liveBtn).performClick();
        return Robolectric.buildActivity(screen, nextStarted()).setup().get();
    }

    private static SimpleExoPlayer player(Activity activity) {
        return ((SimpleExoPlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    private static String playing(Activity activity) throws Exception {
        MediaSource source = player(activity).getMediaSource();
        // getField only finds a public field named "uri"; a source class without one throws
        // NoSuchFieldException.
        return source.getClass().getField("uri").get(source).toString();
    }

    private static ListView channels(Activity activity) {
        return activity.findViewById(R.id.chn_list);
    }

    private static void click(ListView list, int position) {
        // No row view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    private static void longClick(ListView list, int position) {
        // Calls the list's long-click listener directly, because a long press through the list
        // needs a row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static void key(Activity activity, int code) {
        // Sends only the key-down event, which is all the screen's onKeyDown sees.
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void liveOpensOnFirstChannelAndPickingChannelsPlaysThenGoesFullScreen() throws Exception {
        LiveExoActivity live = live(0, LiveExoActivity.class);
        // Runs the queued main-looper work so the player has settled before its state is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(URL + "101.m3u8", playing(live));
        // 3 is ExoPlayer's STATE_READY.
        assertEquals(3, player(live).getPlaybackState());
        RadioGroup groups = live.findViewById(R.id.pac_content);
        // FAVORITE comes first, followed by the two categories in list order.
        assertEquals(3, groups.getChildCount());
        assertEquals("FAVORITE", ((RadioButton) groups.getChildAt(0)).getText().toString());
        assertEquals("News", ((RadioButton) groups.getChildAt(1)).getText().toString());
        assertEquals("Sports", ((RadioButton) groups.getChildAt(2)).getText().toString());
        // The list opens on News, whose three channels fill it.
        assertEquals(3, channels(live).getAdapter().getCount());

        // The first click on a different channel plays it and leaves the channel menu showing.
        click(channels(live), 2);
        assertEquals(URL + "103.mp4", playing(live));
        View menu = live.findViewById(R.id.channelMenuListStart);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A second click on the channel already playing hides the menu and leaves the video full
        // screen.
        click(channels(live), 2);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void fullScreenKeysWrapAroundPickByNumberAndOpenThePopUp() throws Exception {
        LiveExoActivity live = live(0, LiveExoActivity.class);
        click(channels(live), 0);
        // From Alpha at index 0, DOWN wraps back to Charlie at index 2, and UP from Charlie wraps
        // forward to Alpha.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(URL + "103.mp4", playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(URL + "101.m3u8", playing(live));

        TextView title = live.findViewById(R.id.search_title);
        // The typed number shows the matching name at once, but the channel only changes once the
        // input delay has run.
        key(live, KeyEvent.KEYCODE_2);
        assertEquals("Bravo", title.getText().toString());
        assertEquals(URL + "101.m3u8", playing(live));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(URL + "102.mpd", playing(live));

        // A number with no channel shows a message, and after the delay the channel stays Bravo.
        key(live, KeyEvent.KEYCODE_7);
        assertEquals("No exist data", title.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(URL + "102.mpd", playing(live));

        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's group buttons have ids equal to their positions, so 1 means the News group
        // is checked.
        assertEquals(1, ((RadioGroup) popup.getContentView().findViewById(R.id.pac_content)).getCheckedRadioButtonId());
    }

    @Test
    public void typedNumberWaitsItsFullTimeAfterAChannelChangeAndLeavesNoCheckRunning() throws Exception {
        LiveExoActivity live = live(0, LiveExoActivity.class);
        // Two clicks on Alpha play it and then hide the menu, so the keys below act full screen.
        click(channels(live), 0);
        click(channels(live), 0);
        key(live, KeyEvent.KEYCODE_2);
        // UP between the digits switches to Bravo and drops the typed 2. At 3 seconds only that
        // switch shows; at 5 seconds the 3 alone picks Charlie.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        key(live, KeyEvent.KEYCODE_3);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(URL + "102.mpd", playing(live));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(URL + "103.mp4", playing(live));

        key(live, KeyEvent.KEYCODE_2);
        // After a digit followed by DOWN, and five seconds of idling, no digit check may still be
        // queued on the private handler.
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(((android.os.Handler) field(live, "inputHandler")).hasCallbacks((Runnable) field(live, "digitInputRunnable")));
    }

    @Test
    public void fullScreenKeysFollowTheGroupPickedInTheList() throws Exception {
        LiveExoActivity live = live(0, LiveExoActivity.class);
        ((RadioGroup) live.findViewById(R.id.pac_content)).check(2);
        click(channels(live), 0);
        click(channels(live), 0);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(URL + "202.m3u8", playing(live));
    }

    @Test
    public void longPressAddsFavouriteAndRemovesItFromFavoriteGroup() throws Exception {
        LiveExoActivity live = live(0, LiveExoActivity.class);
        // Bravo is pressed first, so it is first in the favourites list.
        longClick(channels(live), 1);
        longClick(channels(live), 0);
        List<Channel> favourites = AppConfig.favourites.getLiveFavourites();
        assertEquals(2, favourites.size());
        assertEquals("Bravo", favourites.get(0).getName());

        ((RadioGroup) live.findViewById(R.id.pac_content)).check(0);
        assertEquals(2, channels(live).getAdapter().getCount());
        // A long press inside FAVORITE removes the row's channel (Bravo) instead of adding it
        // again.
        longClick(channels(live), 0);
        assertEquals("Alpha", AppConfig.favourites.getLiveFavourites().get(0).getName());
        assertEquals(1, channels(live).getAdapter().getCount());
    }

    @Test
    public void hiddenEntryOpensLiveScreenOnHiddenList() throws Exception {
        MainActivity main = menu(0);
        main.findViewById(R.id.pornBtn).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("1234");
        dialog.findViewById(R.id.createPassword).performClick();
        LiveExoActivity live = Robolectric.buildActivity(LiveExoActivity.class, nextStarted()).setup().get();

        assertEquals(URL + "901.m3u8", playing(live));
        RadioGroup groups = live.findViewById(R.id.pac_content);
        // FAVORITE plus the hidden list's single category.
        assertEquals(2, groups.getChildCount());
        assertEquals("Late", ((RadioButton) groups.getChildAt(1)).getText().toString());
    }

    @Test
    public void streamTypeFollowsTheExtension() throws Exception {
        LiveExoActivity live = live(0, LiveExoActivity.class);
        // The extension picks the source: .m3u8 gives HLS, .mpd gives DASH and .mp4 gives the
        // extractor source.
        assertEquals(HlsMediaSource.class, player(live).getMediaSource().getClass());
        click(channels(live), 1);
        assertEquals(DashMediaSource.class, player(live).getMediaSource().getClass());
        click(channels(live), 2);
        assertEquals(ExtractorMediaSource.class, player(live).getMediaSource().getClass());
    }

    @Test
    public void ijkPlayerPlaysFirstChannelAndUpDownWrapAround() throws Exception {
        // player_pos 1 opens the Ijk screen, which holds its player in a private field.
        LiveIjkActivity live = live(1, LiveIjkActivity.class);
        assertEquals(URL + "101.m3u8", ijk(live).getDataSource());
        assertTrue(ijk(live).isPlaying());
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(URL + "103.mp4", ijk(live).getDataSource());
        assertEquals("Charlie", ((TextView) live.findViewById(R.id.channelName)).getText().toString());
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(URL + "101.m3u8", ijk(live).getDataSource());
        assertTrue(ijk(live).isPlaying());
    }

    private static IjkMediaPlayer ijk(Activity activity) throws Exception {
        return (IjkMediaPlayer) field(activity, "player");
    }

    private static Object field(Activity activity, String name) throws Exception {
        // getDeclaredField only sees fields declared on the activity's own class, not on its
        // superclasses.
        java.lang.reflect.Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }
}
