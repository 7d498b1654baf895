/*
 * Tests the movies screens. movies answers the VOD list, stores a code, waits for the menu's
 * movies button and builds MoviesActivity from the intent that button starts. The grid is read
 * through its adapter as Channel names, and the spinners are set by label. waitShown polls until
 * the grid shows exactly the given names in order. The details tests answer vodinfo.php for one
 * movie id, and VOD playback is checked by setting AppConfig.streamUrl and building each player
 * screen directly.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.exo.VodExoActivity;
import com.melnovia.tv.ijk.VodIjkActivity;
import com.melnovia.tv.model.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The movies grid with its spinners, search and favourites, the details screen and VOD playback. */
public class MoviesTest extends AppTest {

    private static final String URL = "http://127.0.0.1:9/movie/";
    /**
     * Action (id 11) holds Steel Harbor, Night Run (genres "Action, Thriller") and Deep Blue
     * (Documentary). Comedy (id 12) holds Grandma.
     */
    private static final String VOD = "{\"vod_categories\":{\"vod_category\":[{\"id\":\"11\",\"caption\":\"Action\"},"
            + "{\"id\":\"12\",\"caption\":\"Comedy\"}]},\"movies\":[" + movie("1001", "Steel Harbor", "Action", "11") + ","
            + movie("1002", "Night Run", "Action, Thriller", "11") + "," + movie("1003", "Deep Blue", "Documentary", "11")
            + "," + movie("1004", "Grandma", "Comedy", "12") + "]}";

    private static String movie(String id, String name, String genre, String category) {
        // Each movie's URL is the base followed by its id and ".mp4", e.g. URL + "1004.mp4".
        return "{\"id\":\"" + id + "\",\"caption\":\"" + name + "\",\"v_url\":\"" + URL + id + ".mp4\",\"genere\":\""
                + genre + "\",\"vod_category\":[{\"vod_category_id\":\"" + category + "\"}]}";
    }

    private MoviesActivity movies() throws Exception {
        answers.put("Cti.php?action=vod", VOD);
        activate("42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.moviesBtn);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class, nextStarted()).setup().get();
        // Runs the queued main-looper work so the grid is filled before the test reads it.
        shadowOf(getMainLooper()).idle();
        return movies;
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.movie_list);
    }

    private static List<String> shown(Activity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
            names.add(((Channel) grid(activity).getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void waitShown(Activity activity, String... names) throws InterruptedException {
        // Compares names and order exactly, so an extra or reordered item keeps it waiting until
        // waitFor fails.
        waitFor(() -> shown(activity).equals(List.of(names)));
    }

    private static void select(Activity activity, int spinner, String text) {
        Spinner view = activity.findViewById(spinner);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // If no item has this label the selection stays as it was; the idle below then runs
            // the selection listener.
            if (view.getAdapter().getItem(i).toString().equals(text)) {
                view.setSelection(i);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private static void longPress(Activity activity, int position) {
        grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), null, position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void moviesListCategoriesAndClickOpensDetailsOfTheMovie() throws Exception {
        MoviesActivity movies = movies();
        Spinner categories = movies.findViewById(R.id.spinner_category);
        // FAVORITE comes after the two categories, and the grid opens on Action.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Action", categories.getAdapter().getItem(0).toString());
        assertEquals("FAVORITE", categories.getAdapter().getItem(2).toString());
        assertEquals(List.of("Steel Harbor", "Night Run", "Deep Blue"), shown(movies));
        select(movies, R.id.spinner_category, "Comedy");
        assertEquals(List.of("Grandma"), shown(movies));

        // The click stores the movie's id as the number 1004, its name and its stream URL in
        // AppConfig, then starts the details screen.
        grid(movies).performItemClick(null, 0, 0);
        assertEquals(MovieDetailsActivity.class, nextStartedClass());
        assertEquals(1004, AppConfig.movieId);
        assertEquals("Grandma", AppConfig.movieName);
        assertEquals(URL + "1004.mp4", AppConfig.streamUrl);
    }

    @Test
    public void genreAndSearchNarrowTheGridAndClearingShowsAll() throws Exception {
        MoviesActivity movies = movies();
        SearchView search = movies.findViewById(R.id.moviesSearch);
        // The genre spinner must offer "Thriller", which only Night Run's "Action, Thriller"
        // carries. Otherwise select changes nothing and the wait fails.
        select(movies, R.id.spinner_genres, "Thriller");
        waitShown(movies, "Night Run");
        // Lower-case "steel" still finds Steel Harbor while Thriller is picked. Clearing the query
        // brings back the Thriller view.
        search.setQuery("steel", false);
        waitShown(movies, "Steel Harbor");
        search.setQuery("", false);
        waitShown(movies, "Night Run");
        // "All" removes the genre filter, leaving the whole Action category.
        select(movies, R.id.spinner_genres, "All");
        waitShown(movies, "Steel Harbor", "Night Run", "Deep Blue");
    }

    @Test
    public void longPressAddsTheShownMovieAndRemovesItFromFavorite() throws Exception {
        MoviesActivity movies = movies();
        ((SearchView) movies.findViewById(R.id.moviesSearch)).setQuery("night", false);
        waitShown(movies, "Night Run");
        // Position 0 of the filtered grid is Night Run, so the favourite is the shown movie and
        // not Steel Harbor.
        longPress(movies, 0);
        assertEquals("1002", AppConfig.favourites.getFavouriteMovies().get(0).getId());

        ((SearchView) movies.findViewById(R.id.moviesSearch)).setQuery("", false);
        select(movies, R.id.spinner_category, "FAVORITE");
        waitShown(movies, "Night Run");
        // A long press inside FAVORITE removes the movie and empties both the grid and the stored
        // favourites.
        longPress(movies, 0);
        assertEquals(List.of(), shown(movies));
        assertTrue(AppConfig.favourites.getFavouriteMovies().isEmpty());
    }

    @Test
    public void detailsShowPanelInfoAndPlayOpensTheChosenPlayer() throws Exception {
        // The poster points at the local server, which answers 404 because no key matches n.png,
        // so the text fields are checked alongside a failed image request.
        answers.put("vodinfo.php?action=info&id=1002", "{\"info\":{\"releasedate\":\"2021-11-02\",\"genre\":\"Thriller\","
                + "\"cast\":\"Mark Dovan\",\"director\":\"Petra Ilic\",\"plot\":\"One night.\",\"movie_image\":\"" + AppConfig.baseUrl + "n.png\","
                + "\"rating\":\"7.1\"}}");
        // Position 1 is Night Run, id 1002, whose info is answered above.
        grid(movies()).performItemClick(null, 1, 1);
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, nextStarted()).setup().get();
        waitFor(() -> text(details, R.id.movie_plot).equals("One night."));
        assertEquals("Night Run", text(details, R.id.movie_name));
        assertEquals("2021-11-02", text(details, R.id.movie_releaseDate));
        assertEquals("Thriller", text(details, R.id.movie_genre));
        assertEquals("Petra Ilic", text(details, R.id.movie_director));
        assertEquals("Mark Dovan", text(details, R.id.movie_cast));

        // With no player_pos stored, play opens VodExoActivity. After player_pos is set to 1, play
        // opens VodIjkActivity, which shows the setting is read on each click.
        details.findViewById(R.id.play_btn).performClick();
        assertEquals(VodExoActivity.class, nextStartedClass());
        AppConfig.preferencesEditor.putInt("player_pos", 1).commit();
        details.findViewById(R.id.play_btn).performClick();
        assertEquals(VodIjkActivity.class, nextStartedClass());
    }

    @Test
    public void detailsWithoutPosterStillShowAndAFailedFetchSaysSo() throws Exception {
        // Empty poster, cast, director and rating must not stop the details from showing.
        answers.put("vodinfo.php?action=info&id=1001", "{\"info\":{\"releasedate\":\"2019\",\"genre\":\"Action\","
                + "\"cast\":\"\",\"director\":\"\",\"plot\":\"At sea.\",\"movie_image\":\"\",\"rating\":\"\"}}");
        MoviesActivity movies = movies();
        grid(movies).performItemClick(null, 0, 0);
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, nextStarted()).setup().get();
        waitFor(() -> text(details, R.id.movie_plot).equals("At sea."));
        assertEquals("Steel Harbor", text(details, R.id.movie_name));

        // Deep Blue (1003) has no info answer, so the server returns 404 and the new details
        // screen shows the not_online toast.
        grid(movies).performItemClick(null, 2, 2);
        Robolectric.buildActivity(MovieDetailsActivity.class, nextStarted()).setup();
        String notOnline = details.getString(R.string.not_online);
        waitFor(() -> notOnline.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vodPlayersPlayTheStreamInStreamUrl() throws Exception {
        // Setting streamUrl directly lets both player screens be built without an intent.
        AppConfig.streamUrl = URL + "1002.m3u8";
        VodExoActivity exo = Robolectric.buildActivity(VodExoActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        SimpleExoPlayer player = ((SimpleExoPlayerView) exo.findViewById(R.id.player_view)).getPlayer();
        MediaSource source = player.getMediaSource();
        assertEquals(AppConfig.streamUrl, source.getClass().getField("uri").get(source).toString());
        // 3 is ExoPlayer's STATE_READY.
        assertEquals(3, player.getPlaybackState());

        VodIjkActivity ijk = Robolectric.buildActivity(VodIjkActivity.class).setup().get();
        // The ijk player is held in a private field of VodIjkActivity, so it is read by
        // reflection.
        java.lang.reflect.Field field = VodIjkActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) field.get(ijk);
        assertEquals(AppConfig.streamUrl, ijkPlayer.getDataSource());
        assertTrue(ijkPlayer.isPlaying());
    }
}
