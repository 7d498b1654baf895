/*
 * Tests the series screen against a canned catalogue of two categories and three series, each
 * reached by clicking the main menu's series button. They check that the radio group lists
 * FAVORITE and then one button per category. They check that checking a category fills the grid,
 * and that clicking a series fetches its episodes and shows them in a dialog whose item click
 * starts VodExoActivity with that episode's URL. They also check that an empty episode list gives
 * a toast and no dialog, and that a long press adds a series to favourites and removes it again.
 */
package com.melnovia.tv;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.exo.VodExoActivity;
import com.melnovia.tv.model.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The series grid by category, its episodes dialog and its favourites. */
public class SeriesTest extends AppTest {

    /**
     * Drama (21) holds Harbor Lights and Cold Case, and Kids (22) holds only Little Fox, so
     * checking position 1 shows 2 items and position 2 shows 1.
     */
    private static final String SERIES = "{\"series_categories\":{\"series_category\":[{\"id\":\"21\",\"caption\":\"Drama\"},"
            + "{\"id\":\"22\",\"caption\":\"Kids\"}]},\"movies\":[" + series("3001", "Harbor Lights", "21") + ","
            + series("3002", "Cold Case", "21") + "," + series("3003", "Little Fox", "22") + "]}";

    /**
     * Names are pasted into the JSON unescaped, so a name or id containing a quote would break the
     * catalogue.
     */
    private static String series(String id, String name, String category) {
        return "{\"id\":\"" + id + "\",\"caption\":\"" + name + "\",\"vod_category\":[{\"vod_category_id\":\""
                + category + "\"}]}";
    }

    /**
     * The answer is registered before MainActivity is built, so it is in place whenever the screen
     * fetches. The intent taken by nextStarted after the click builds SeriesActivity, so the
     * activity starts with what the menu sent.
     */
    private SeriesActivity series() throws Exception {
        answers.put("Cti.php?action=series", SERIES);
        activate("42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.seriesBtn);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        return Robolectric.buildActivity(SeriesActivity.class, nextStarted()).setup().get();
    }

    private static GridView grid(SeriesActivity activity) {
        return activity.findViewById(R.id.movie_list);
    }

    /**
     * The grid adapter's items are Channel objects, so this fails with a ClassCastException if it
     * holds anything else.
     */
    private static String item(SeriesActivity activity, int position) {
        return ((Channel) grid(activity).getAdapter().getItem(position)).getName();
    }

    /**
     * The ids passed here match child positions (test one asserts id 0 for FAVORITE), so 0 is
     * FAVORITE, 1 is Drama and 2 is Kids.
     */
    private static void check(SeriesActivity activity, int id) {
        ((RadioGroup) activity.findViewById(R.id.movie_package_content)).check(id);
    }

    @Test
    public void categoriesListSeriesAndClickedSeriesOpensEpisodesThatPlay() throws Exception {
        // Only series 3001 gets episodes; position 0 of Drama is Harbor Lights, whose id matches
        // this key.
        answers.put("series.php?action=series&id=3001", "[{\"id\":\"1\",\"caption\":\"Episode 1\",\"streaming_url\":"
                + "\"http://127.0.0.1:9/s/1.m3u8\"},{\"id\":\"2\",\"caption\":\"Episode 2\",\"streaming_url\":\"http://127.0.0.1:9/s/2.mp4\"}]");
        SeriesActivity series = series();
        RadioGroup packages = series.findViewById(R.id.movie_package_content);
        assertEquals(3, packages.getChildCount());
        assertEquals("FAVORITE", ((RadioButton) packages.getChildAt(0)).getText().toString());
        assertEquals("Kids", ((RadioButton) packages.getChildAt(2)).getText().toString());
        // FAVORITE starts checked and the grid is empty because nothing has been favourited yet.
        assertEquals(0, packages.getCheckedRadioButtonId());
        assertEquals(0, grid(series).getAdapter().getCount());
        check(series, 1);
        assertEquals(2, grid(series).getAdapter().getCount());
        assertEquals("Harbor Lights", item(series, 0));

        grid(series).performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView episodes = dialog.findViewById(R.id.custom_list);
        assertEquals(2, episodes.getAdapter().getCount());
        assertEquals("Episode 2", ((TextView) episodes.getAdapter().getView(1, null, episodes)).getText().toString());
        // Index 1 is Episode 2, so the stored stream URL must be the .mp4 one, not the .m3u8.
        episodes.performItemClick(null, 1, 1);
        assertEquals(VodExoActivity.class, nextStartedClass());
        assertEquals("http://127.0.0.1:9/s/2.mp4", AppConfig.streamUrl);
    }

    @Test
    public void seriesWithoutEpisodesShowsMessageAndNoDialog() throws Exception {
        answers.put("series.php?action=series&id=3003", "[]");
        SeriesActivity series = series();
        // Position 0 under Kids is Little Fox (3003), whose answer is an empty array.
        check(series, 2);
        grid(series).performItemClick(null, 0, 0);
        waitFor(() -> series.getString(R.string.no_episodes).equals(ShadowToast.getTextOfLatestToast()));
        // The match uses startsWith, so the request may carry extra parameters after the id.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("series.php?action=series&id=3003")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressAddsSeriesToFavoriteAndRemovesItThere() throws Exception {
        SeriesActivity series = series();
        check(series, 1);
        // Position 1 under Drama is Cold Case, which is then the only item under FAVORITE.
        grid(series).getOnItemLongClickListener().onItemLongClick(grid(series), null, 1, 1);
        check(series, 0);
        assertEquals(1, grid(series).getAdapter().getCount());
        assertEquals("Cold Case", item(series, 0));
        // A long press inside FAVORITE removes the series instead of adding it again.
        grid(series).getOnItemLongClickListener().onItemLongClick(grid(series), null, 0, 0);
        assertEquals(0, grid(series).getAdapter().getCount());
        assertTrue(AppConfig.favourites.getFavouriteSeries().isEmpty());
    }
}
