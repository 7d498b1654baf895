/*
 * Tests the main menu against the local server. Each test stores what it needs in preferences
 * (code, password, player, hidden-group setting), answers some of the four list requests, and
 * builds MainActivity. It then waits until the buttons or AppConfig's lists show that the
 * background loads have finished. The password dialog is driven through type, which fills the
 * latest AlertDialog and clicks its button. Outcomes are read from button visibility, toasts,
 * started intents, stored preferences and, for the clock, the live threads whose classes are
 * nested in MainActivity.
 */
package com.melnovia.tv;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.exo.LiveExoActivity;
import com.melnovia.tv.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main menu: the four lists, the parental password, the empty lists and the hidden group. */
public class MenuTest extends AppTest {

    /**
     * One category, id 7 "News", holding the single channel "One".
     */
    private static final String LIVE = "{\"tv_categories\":{\"tv_category\":[{\"id\":\"7\",\"caption\":\"News\"}]},"
            + "\"tv_channel\":[{\"id\":\"1\",\"number\":\"1\",\"caption\":\"One\",\"streaming_url\":\"http://s/1\","
            + "\"tv_categories\":[{\"tv_category_id\":\"7\"}]}]}";
    /**
     * A format template: %1$s becomes "vod" or "series" to name the category keys, and both kinds
     * list their entries under "movies".
     */
    private static final String VOD = "{\"%1$s_categories\":{\"%1$s_category\":[{\"id\":\"3\",\"caption\":\"Films\"}]},"
            + "\"movies\":[{\"id\":\"9\",\"caption\":\"Film\",\"v_url\":\"http://s/9\","
            + "\"vod_category\":[{\"vod_category_id\":\"3\"}]}]}";

    private MainActivity main;

    private MainActivity start() {
        // Keeps the activity in main so shown can look up its views.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    private void answerAll() {
        answers.put("Cti.php?action=live", LIVE);
        // The hidden request gets the same JSON as the live list.
        answers.put("Cti.php?action=hidden", LIVE);
        answers.put("Cti.php?action=vod", String.format(VOD, "vod"));
        answers.put("Cti.php?action=series", String.format(VOD, "series"));
    }

    /** Types into the latest dialog's fields and clicks its button. */
    private AlertDialog type(String... texts) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first text goes into the password field and the second into the confirmation field;
        // passing more than two texts would run past this array.
        int[] fields = {R.id.password, R.id.confirm_password};
        for (int i = 0; i < texts.length; i++) {
            ((TextView) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.findViewById(R.id.createPassword).performClick();
        return dialog;
    }

    @Test
    public void listsArriveAndShowTheirEntries() throws Exception {
        activate("42");
        AppConfig.preferencesEditor.putBoolean("showHiddenGroups", false).commit();
        answerAll();
        start();
        waitFor(() -> shown(R.id.liveBtn) == View.VISIBLE && shown(R.id.moviesBtn) == View.VISIBLE
                && shown(R.id.seriesBtn) == View.VISIBLE && shown(R.id.pornLt) == View.GONE);

        // The request carries the code stored by activate and an empty mac parameter. The message
        // prints every logged request if the assert fails.
        assertTrue(requests.toString(), requests.contains("Cti.php?action=live&activeCode=42&mac="));
        // The live and series lists hold the answered category at index 1, while the VOD list
        // holds it at index 0.
        assertEquals("One", AppConfig.liveCategories.get(1).getChannels().get(0).getName());
        assertEquals("Film", AppConfig.vodCategories.get(0).getChannels().get(0).getName());
        assertEquals("Film", AppConfig.seriesCategories.get(1).getChannels().get(0).getName());
    }

    @Test
    public void malformedLiveListLeavesLiveHidden() throws Exception {
        activate("42");
        // Renaming the categories key makes the list unreadable. The Category added beforehand
        // checks that the old live list is cleared and not kept.
        answers.put("Cti.php?action=live", LIVE.replace("tv_categories\":{", "groups\":{"));
        AppConfig.liveCategories.add(new Category());
        start();
        waitFor(AppConfig.liveCategories::isEmpty);
        assertEquals(View.GONE, shown(R.id.liveBtn));
        assertEquals(View.GONE, shown(R.id.pornLt));
    }

    @Test
    public void channelsWithoutCategoryAreLeftOutOfTheLiveAndHiddenLists() throws Exception {
        activate("42");
        // Puts two channels ahead of "One": one with an empty category array and one with no
        // category key at all.
        String list = LIVE.replace("\"tv_channel\":[", "\"tv_channel\":[{\"id\":\"2\",\"tv_categories\":[]},{\"id\":\"3\"},");
        answers.put("Cti.php?action=live", list);
        answers.put("Cti.php?action=hidden", list);
        start();
        // The wait ends once both lists have loaded; each must still hold only "One".
        waitFor(() -> shown(R.id.liveBtn) == View.VISIBLE && AppConfig.pornCategories.size() == 2);
        assertEquals("One", AppConfig.liveCategories.get(1).getChannels().get(0).getName());
        assertEquals(1, AppConfig.liveCategories.get(1).getChannels().size());
        assertEquals(1, AppConfig.pornCategories.get(1).getChannels().size());
    }

    /** The menu's clock threads that are alive now. */
    private static Set<Thread> clocks() {
        Set<Thread> clocks = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads whose classes are nested in MainActivity have names starting "MainActivity$"
            // and are counted as menu clocks.
            if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                clocks.add(thread);
            }
        }
        return clocks;
    }

    @Test
    public void clockStopsWithTheMenuAndRestartsWithIt() throws Exception {
        // Clocks left over from earlier tests are taken away, so only the one this menu starts is
        // counted.
        Set<Thread> others = clocks();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> started = clocks();
        started.removeAll(others);
        assertEquals(1, started.size());

        controller.pause().stop();
        // Waits up to three seconds for the stopped menu's clock to end.
        started.iterator().next().join(3000);
        assertFalse(started.iterator().next().isAlive());
        // Restarting the menu must start exactly one new clock.
        controller.restart();
        Set<Thread> running = clocks();
        running.removeAll(others);
        assertEquals(1, running.size());
    }

    @Test
    public void firstStartCreatesThePassword() throws Exception {
        // With no password stored, the menu asks for a new one on its first start.
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Two different entries and two empty ones are both refused: the dialog stays open and
        // nothing is stored.
        type("1111", "2222");
        type("", "");
        assertTrue(dialog.isShowing());
        assertFalse(AppConfig.preferences.contains("password"));

        // Two matching entries store the password and close the dialog.
        type("2468", "2468");
        assertFalse(dialog.isShowing());
        assertEquals("2468", AppConfig.preferences.getString("password", null));
    }

    @Test
    public void storedPasswordGuardsSettingsAndHiddenEntry() throws Exception {
        activate("42");
        AppConfig.preferencesEditor.putInt("player_pos", 0).commit();
        answers.put("Cti.php?action=hidden", LIVE);
        start();
        // With a password already stored, no dialog opens at start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.findViewById(R.id.settingsBtn).performClick();
        // Only the password field is filled. A wrong password shows a toast, starts nothing and
        // keeps the dialog open.
        AlertDialog dialog = type("9999");
        assertEquals(main.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(dialog.isShowing());
        type("1234");
        assertEquals(SettingsActivity.class, nextStartedClass());
        assertFalse(dialog.isShowing());

        // The hidden button is clicked only after the hidden list has arrived.
        waitFor(() -> AppConfig.pornCategories.size() == 2);
        main.findViewById(R.id.pornBtn).performClick();
        type("1234");
        assertEquals(LiveExoActivity.class, nextStartedClass());
        assertEquals(2, AppConfig.selectedPosition);
    }

    @Test
    public void emptyListsShowTheirMessage() throws Exception {
        activate("42");
        // Every list is answered but empty, so every button still becomes visible.
        answers.put("Cti.php?action=live", "{\"tv_categories\":{\"tv_category\":[]},\"tv_channel\":[]}");
        answers.put("Cti.php?action=hidden", "{\"tv_categories\":{\"tv_category\":[]},\"tv_channel\":[]}");
        answers.put("Cti.php?action=vod", "{\"vod_categories\":{\"vod_category\":[]},\"movies\":[]}");
        answers.put("Cti.php?action=series", "{\"series_categories\":{\"series_category\":[]},\"movies\":[]}");
        start();
        waitFor(() -> shown(R.id.liveBtn) == View.VISIBLE && shown(R.id.moviesBtn) == View.VISIBLE
                && shown(R.id.seriesBtn) == View.VISIBLE && AppConfig.pornCategories.size() == 1);

        int[] buttons = {R.id.liveBtn, R.id.moviesBtn, R.id.seriesBtn, R.id.pornBtn};
        int[] messages = {R.string.no_channels, R.string.no_movies, R.string.no_series, R.string.no_porn};
        for (int i = 0; i < buttons.length; i++) {
            // Each button shows its own "no entries" toast and opens neither a screen nor a
            // dialog.
            main.findViewById(buttons[i]).performClick();
            assertEquals(main.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertNull(nextStarted());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void hiddenGroupFollowsTheSettingOnArrivalAndOnRestart() throws Exception {
        activate("42");
        AppConfig.preferencesEditor.putBoolean("showHiddenGroups", true).commit();
        answers.put("Cti.php?action=hidden", LIVE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> AppConfig.pornCategories.size() == 2);
        assertEquals(View.VISIBLE, shown(R.id.pornLt));

        // The setting is changed while the menu is running, and only the restart below must apply
        // it.
        AppConfig.preferencesEditor.putBoolean("showHiddenGroups", false).commit();
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, shown(R.id.pornLt));
    }
}
