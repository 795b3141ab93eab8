package com.sytatra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatra.app.network.ApiClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the stand-in panel server that the test command starts, and waiting on the main looper. */
final class Panel {
    private Panel() {}

    /** A new username, so each test has its own account on the shared stand-in. */
    static String newUser() {
        // "u" plus 12 hex characters makes 13 lower-case letters and digits, within the 3–20
        // username rule, and is unique per call.
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** One call through the app's ApiClient, waited for. */
    static JSONObject call(String token, String path, String method, JSONObject body) throws Exception {
        // The array lets the callback hand its answer out of the lambda.
        JSONObject[] out = new JSONObject[1];
        CountDownLatch done = new CountDownLatch(1);
        ApiClient.request(MainActivity.API, token, path, method, body, (c, j) -> {
            // The HTTP code is stored under "status" in the answer, replacing any "status" field
            // the server sent.
            try { j.put("status", c); } catch (Exception ignored) {}
            out[0] = j;
            done.countDown();
        });
        // The await result is ignored. On a timeout out[0] stays null, and the caller fails at its
        // first use.
        done.await(20, TimeUnit.SECONDS);
        return out[0];
    }

    /** Registers a new account and returns its token. */
    static String account(String user) throws Exception {
        JSONObject j = call(null, "/register", "POST",
                new JSONObject().put("email", user + "@example.com").put("username", user).put("password", "rahasia1"));
        // The answer is the assertion message, so a refused call shows the server's reply.
        assertEquals(j.toString(), 200, j.getInt("status"));
        return j.getString("token");
    }

    /** Registers a new account with a game server made under the given sub; the token is set in MainActivity. */
    static String accountWithServer(String user) throws Exception {
        MainActivity.token = account(user);
        JSONObject j = call(MainActivity.token, "/server/create", "POST", new JSONObject().put("sub", user));
        assertEquals(j.toString(), 200, j.getInt("status"));
        return MainActivity.token;
    }

    /** The launcher for a new account with a game server, once its first refresh has landed. */
    static MainActivity mainWithServer(String user) throws Exception {
        accountWithServer(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike MainActivityTest.launch, this waits only on the server info, not on the time
        // line.
        idleUntil(() -> ((TextView) main.findViewById(R.id.tvServerInfo)).length() > 0);
        return main;
    }

    /** The newest dialog, once one is showing with a view whose text starts with the given text. */
    static AlertDialog dialogWith(String text) throws InterruptedException {
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The whole decor view is searched, so the text may match the title, the message or a
            // list row.
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void toast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The account's game server folder in the stand-in's data folder. */
    static Path serverDir(String user) {
        return Paths.get(System.getProperty("panel.data"), user, "server");
    }

    static String read(Path p) throws Exception {
        return new String(Files.readAllBytes(p), "UTF-8");
    }

    /**
     * Callbacks from ApiClient's threads wait in the main looper's queue, and delayed ones (the
     * power polling) wait for its clock: run the looper, move its clock on a little, until the
     * condition holds.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // Each round runs what is due and moves the clock 100 ms. A poll posted 2 s ahead, for
            // example, runs after about 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            // The deadline is wall-clock time. The last toast is shown because the app reports
            // failed calls by toast.
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
            // The short sleep gives ApiClient's threads real time to finish and post.
            Thread.sleep(10);
        }
    }

    /** The first view under root whose text starts with the given text, or null. */
    static TextView findText(View root, String start) {
        // The search is depth-first and matches a prefix, so the first view whose text begins with
        // start wins, even if its text is longer.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), start);
                if (t != null) return t;
            }
        }
        return null;
    }
}
