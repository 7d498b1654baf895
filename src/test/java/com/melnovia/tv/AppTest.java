/*
 * Gives every test a local HTTP server and resets the app's shared static state before each test.
 * The server's handler matches each request path-and-query against the prefixes in answers and
 * sends back the matching body, or 404 when nothing matches, and it logs each request in requests.
 * startPanel then points AppConfig.baseUrl at the server and clears AppConfig's lists and flags,
 * so data loaded by an earlier test cannot leak into the next one. Subclasses fill answers before
 * building an activity and then use waitFor to let the main looper deliver the results.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melnovia.tv.core.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a panel on a free port of this machine, whose answers each test gives by the
 * start of "page?query", and the app's shared state set back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Keys are prefixes of the request URI without its leading slash, and values are the response
     * bodies. The map is concurrent because the server's handler thread reads it while the test
     * thread writes it.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Each entry is the URI without its leading slash, plus a space and the body when the body is
     * non-empty, e.g. "Cti.php?action=live&activeCode=42&mac=".
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startPanel() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Dropping the leading "/" makes the URI look like the keys, e.g.
            // "Cti.php?action=vod...".
            String request = exchange.getRequestURI().toString().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(body.isEmpty() ? request : request + " " + body);
            String answer = null;
            // Every entry is checked and the last match in the map's iteration order wins, so keep
            // the keys from overlapping on the same request.
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                if (request.startsWith(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // An unmatched request gets 404 with no body, and a length of -1 tells HttpServer that
            // no body follows. A matched empty answer gets 200 with no body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The lists and flags are static, so without this reset they would keep what earlier tests
        // loaded.
        AppConfig.liveCategories.clear();
        AppConfig.vodCategories.clear();
        AppConfig.seriesCategories.clear();
        AppConfig.pornCategories.clear();
        AppConfig.currentTab = 1;
        AppConfig.lastIndex = 0;
        AppConfig.activationMessage = null;
        AppConfig.isActivated = false;
    }

    @After
    public void stopPanel() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms give about five seconds. Each round runs the tasks posted to the
        // main looper, and the sleep gives background work such as HTTP fetches time to finish.
        // The final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static Intent nextStarted() {
        // Takes the next started intent off the queue, so a second call returns the one after it.
        // Returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Class<?> nextStartedClass() throws ClassNotFoundException {
        Intent intent = nextStarted();
        // Returns null when no activity was started.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    protected static void activate(String code) {
        // commit writes synchronously, so an activity built afterwards reads the code and the
        // password "1234" that the tests later type.
        AppConfig.preferencesEditor.putString("activeCode", code).putString("password", "1234").commit();
    }
}
