/*
 * Tests the app's entry points. SplashActivity opens activation on a fresh install and the menu
 * once a code is active. Picking a language stores it, restarts through SplashActivity and shows
 * French text. A boot broadcast starts SplashActivity only when runOnStartUp is set.
 */
package com.melnovia.tv;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovia.tv.core.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start, the language and the boot. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallOpensActivationAndActivatedOpensMenu() throws Exception {
        // No code has been activated yet, so splash sends the user to activation.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ActiveActivity.class, nextStartedClass());

        activate("42");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class, nextStartedClass());
    }

    @Test
    public void pickedLanguageIsStoredAndShownAfterRestart() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class, nextStarted()).setup().get();
        ((Spinner) active.findViewById(R.id.spn_country)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr", AppConfig.preferences.getString("language", null));
        assertEquals(1, AppConfig.preferences.getInt("language_pos", 0));
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        ActiveActivity french = Robolectric.buildActivity(ActiveActivity.class, nextStarted()).setup().get();
        // The French prompt after the restart shows the stored language is applied on the next
        // start.
        assertEquals("Entrez votre code d'activation",
                ((TextView) french.findViewById(R.id.tv_activate)).getText().toString());
    }

    @Test
    public void bootStartsSplashOnlyWhenRunOnStartUpIsSet() throws Exception {
        // With runOnStartUp unset, nothing has started even after 3.5 s.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(nextStarted());

        AppConfig.preferencesEditor.putBoolean("runOnStartUp", true).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Nothing has started at 3400 ms but splash has by 3500 ms, so the receiver delays the
        // start by more than 3400 ms and no more than 3500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SplashActivity.class, nextStartedClass());
    }
}
