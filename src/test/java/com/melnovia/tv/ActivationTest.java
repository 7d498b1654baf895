/*
 * Drives ActiveActivity under Robolectric with the answers and requests it inherits from AppTest.
 * Each test sets answers by page name, starts the screen and clicks its buttons. It then waits for
 * the status text, a dialog or a toast before checking the recorded requests and the views. The
 * activation tests cover each refusal message, an empty code and a missing answer. The update
 * tests cover a newer version with its download, a failed download and a current version.
 */
package com.melnovia.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnovia.tv.core.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activation screen: the code sent to the panel, its refusals, and the update check. */
public class ActivationTest extends AppTest {

    /**
     * Rebuilt by start() in each test; the helpers below read its views.
     */
    private ActiveActivity active;

    /**
     * Text of the status line the screen changes after each answer.
     */
    private String status() {
        return ((TextView) active.findViewById(R.id.tv_activate)).getText().toString();
    }

    /**
     * Types into the code field and clicks enter, the same path a user takes.
     */
    private void enter(String code) {
        ((TextView) active.findViewById(R.id.edt_input_code)).setText(code);
        active.findViewById(R.id.activate_enter).performClick();
    }

    private void start() {
        // setup() runs create, start and resume, so the screen is ready for clicks.
        active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
    }

    @Test
    public void codeIsSentAndRefusalShowsItsTextAndReset() throws Exception {
        // Status 0 with a message is a refusal; the message selects which string the screen shows.
        answers.put("Ati.php", "{\"status\":0,\"message\":\"Invalid code\"}");
        start();
        enter("12345");
        String invalid = active.getString(R.string.activate_invalid);
        // Waits, because the answer arrives after the click returns.
        waitFor(() -> status().equals(invalid));

        // The first request must be the activation page with the typed code followed by the mac;
        // the request list is the failure message.
        assertTrue(requests.toString(), requests.get(0).startsWith("Ati.php?code=12345&mac="));
        // After a refusal, reset is offered and the done view stays hidden.
        assertEquals(View.VISIBLE, active.findViewById(R.id.activate_reset).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.activate_done).getVisibility());
    }

    @Test
    public void eachRefusalShowsItsTextAndResetClearsTheInput() throws Exception {
        // Paired by index with texts; for example, message "Blocked" must show activate_block.
        String[] messages = {"Invalid code", "Blocked", "another user", "expired", "Fail"};
        int[] texts = {R.string.activate_invalid, R.string.activate_block, R.string.activate_another_user,
                R.string.activate_expired, R.string.activate_fail};
        start();
        for (int i = 0; i < messages.length; i++) {
            // Replacing the answer before each click lets one screen go through all five refusals.
            answers.put("Ati.php", "{\"status\":0,\"message\":\"" + messages[i] + "\"}");
            // A different code each round, for example "code2" in the third.
            enter("code" + i);
            String text = active.getString(texts[i]);
            waitFor(() -> status().equals(text));
            assertEquals(messages[i], View.VISIBLE, active.findViewById(R.id.activate_reset).getVisibility());

            // Reset must empty the field, restore the welcome text and bring back the enter
            // button, ready for the next round.
            active.findViewById(R.id.activate_reset).performClick();
            assertEquals("", ((TextView) active.findViewById(R.id.edt_input_code)).getText().toString());
            assertEquals(active.getString(R.string.welcome), status());
            assertEquals(View.VISIBLE, active.findViewById(R.id.activate_enter).getVisibility());
        }
        // No refusal may leave an activation code stored.
        assertNull(AppConfig.preferences.getString("activeCode", null));
    }

    @Test
    public void emptyCodeSendsNothingAndNoAnswerShowsNotOnline() throws Exception {
        start();
        // The empty code is rejected on the screen itself: the status changes with no wait. The
        // later count of one request shows nothing was sent for it.
        enter("");
        assertEquals(active.getString(R.string.activate_code_empty), status());

        // No answer is set for Ati.php, so this request gets none and the screen must show
        // not_online.
        enter("777");
        String notOnline = active.getString(R.string.not_online);
        waitFor(() -> status().equals(notOnline));
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("Ati.php?code=777&"));
    }

    @Test
    public void newerVersionDownloadsTheApkAndStartsTheInstaller() throws Exception {
        // The answer names a URL under the base URL, so the APK download is served from the same
        // answers.
        answers.put("update.php", "{\"status\":\"UpdateNew\",\"Url\":\"" + AppConfig.baseUrl + "update.apk\"}");
        // The bytes are compared with the saved file after the download.
        answers.put("update.apk", "APK-BYTES-0123456789");
        start();
        active.findViewById(R.id.settings_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(requests.toString(), requests.get(0).matches("update\\.php\\?version=1\\.0 version=1\\.0&?"));

        // Accepting the dialog starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The installer intent must view the file as an APK through a content URI.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The download is saved as update.apk in the app's external files directory and must match
        // the answer byte for byte.
        File apk = new File(active.getExternalFilesDir(null), "update.apk");
        assertEquals("APK-BYTES-0123456789", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The progress dialog must close once the installer has started.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        // No answer exists for missing.apk, so the download fails.
        answers.put("update.php", "{\"status\":\"UpdateNew\",\"Url\":\"" + AppConfig.baseUrl + "missing.apk\"}");
        start();
        active.findViewById(R.id.settings_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = active.getString(R.string.update_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed and no activity started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void currentVersionShowsTheStatusAsToast() throws Exception {
        // A status other than UpdateNew must appear as a toast with that exact text, and no dialog
        // may open.
        answers.put("update.php", "{\"status\":\"Up to date\"}");
        start();
        active.findViewById(R.id.settings_btn).performClick();
        waitFor(() -> "Up to date".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
