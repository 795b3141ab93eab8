/*
 * Robolectric tests drive MainActivity against the panel server through the Panel helpers. Each
 * test makes a fresh account, sometimes with a game server or edited files in its folder under the
 * panel.data directory, then launches the activity. It clicks views and waits on the main looper
 * with Panel.idleUntil until the screen shows the expected text. MainActivity.token is a static
 * shared by all tests, so it is cleared before each one, and signed-in tests set it before
 * launching. Dialogs are read through ShadowAlertDialog, and screen changes through the next
 * started activity.
 */
package com.sytatra.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.sytatra.app.databinding.PartialCardServerBinding;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The static token outlives each test's activity, so without this reset a token left by an
     * earlier test would send the launcher down the signed-in path.
     */
    @Before public void noToken() { MainActivity.token = null; }

    private MainActivity main;
    /**
     * Bound to the included server card layout by launch, so tests can read its time, status and
     * power views directly.
     */
    private PartialCardServerBinding card;

    /** The launcher, once its first refresh has filled the server card. */
    private void launch() throws Exception {
        // The refresh started here answers on ApiClient threads, so the card is still empty when
        // setup returns; hence the wait below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        card = PartialCardServerBinding.bind(main.findViewById(R.id.partial_card_server));
        // Both the time text and the server info text must be non-empty before the first refresh
        // counts as landed.
        Panel.idleUntil(() -> card.tvTime.length() > 0 && card.tvServerInfo.length() > 0);
    }

    private static String text(TextView v) { return v.getText().toString(); }

    /** A new account with a server and its day's time used up; the token is set in MainActivity. */
    private static void usedUpAccountWithServer() throws Exception {
        String user = Panel.newUser();
        Panel.accountWithServer(user);
        // account.json sits beside the server folder, for example panel.data/<user>/server gives
        // panel.data/<user>/account.json.
        Path file = Panel.serverDir(user).resolveSibling("account.json");
        // Rewrites the account file with "used" set to 1e9, which later tests expect to show as a
        // spent day ("Waktu habis").
        Files.write(file, new JSONObject(Panel.read(file)).put("used", 1e9).toString().getBytes("UTF-8"));
    }

    private static AlertDialog latestDialog(String title) throws Exception {
        // The title must match exactly and the dialog must still be showing, so an older dismissed
        // dialog that is still the latest does not count.
        Panel.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertNextScreen(Class<?> screen) {
        // Passing needs both a started activity of the given class and main finishing, so the
        // launcher both opened that screen and closed itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test public void launcherWithoutTokenOpensLogin() {
        // There is no token here and no wait, so the move to login already happens during setup.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNextScreen(LoginActivity.class);
    }

    @Test public void createFromTheMainScreenShowsAddressAndState() throws Exception {
        String user = Panel.newUser();
        MainActivity.token = Panel.account(user);
        launch();
        View create = main.findViewById(R.id.btnCreate);
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        AlertDialog d = latestDialog("Buat server");
        ((EditText) shadowOf(d).getView()).setText(user);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView join = main.findViewById(R.id.tvJoin);
        // The join address is the sub plus ".mc.localhost", for example "uabc" gives
        // "uabc.mc.localhost", on port 19132.
        Panel.idleUntil(() -> text(join).equals(user + ".mc.localhost"));
        assertEquals("Port: 19132", text(main.findViewById(R.id.tvJoinPort)));
        assertEquals("offline", text(card.tvStatusChip));
        assertEquals(View.GONE, create.getVisibility());
    }

    @Test public void startReachesRunningThroughPolling() throws Exception {
        Panel.accountWithServer(Panel.newUser());
        launch();
        assertEquals("Start", text(card.btnPower));
        card.btnPower.performClick();
        // The click disables the power button until polling reports "running". idleUntil moves the
        // looper clock by 100 ms per round, which lets the delayed polling posts run.
        assertFalse(card.btnPower.isEnabled());
        Panel.idleUntil(() -> text(card.tvStatusChip).equals("running") && card.btnPower.isEnabled());
        assertEquals("Stop", text(card.btnPower));
        assertTrue(text(main.findViewById(R.id.tvConsole)).contains("Server menyala"));
    }

    @Test public void usedUpDayShowsTheLockDialogAndFreesThePowerButton() throws Exception {
        usedUpAccountWithServer();
        launch();
        assertTrue(text(card.tvTime).startsWith("Waktu habis"));
        // On a spent day the power click opens the lock dialog instead of starting, and the button
        // is enabled again with the status still offline.
        card.btnPower.performClick();
        AlertDialog d = latestDialog("Waktu habis");
        assertEquals("Nonton iklan", text(d.getButton(AlertDialog.BUTTON_POSITIVE)));
        assertTrue(card.btnPower.isEnabled());
        assertEquals("offline", text(card.tvStatusChip));
    }

    @Test public void reinstallLeavesOnlyTheLevelFolder() throws Exception {
        String user = Panel.newUser();
        Panel.accountWithServer(user);
        Path worlds = Panel.serverDir(user).resolve("worlds");
        // An extra world folder is added next to the level folder, and after the reinstall only
        // "Bedrock level" may remain.
        Files.createDirectories(worlds.resolve("Extra"));
        launch();
        main.findViewById(R.id.btnReinstall).performClick();
        latestDialog("Reinstall server?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for "installing" makes sure the reinstall request has reached the server before
        // the folder is listed.
        Panel.idleUntil(() -> text(card.tvStatusChip).equals("installing"));
        assertArrayEquals(new String[]{"Bedrock level"}, worlds.toFile().list());
    }

    @Test public void remoteConfigShowsAnnouncementOnceAndExpiredText() throws Exception {
        // config.json in the data folder is the remote config the app fetches. The finally block
        // deletes it so other tests see no announcement.
        Path config = Paths.get(System.getProperty("panel.data"), "config.json");
        JSONObject cfg = new JSONObject().put("announcement", "Perawatan jam 02:00").put("expired_text", "Habis, sampai besok");
        Files.write(config, cfg.toString().getBytes("UTF-8"));
        try {
            usedUpAccountWithServer();
            launch();
            assertEquals("Pengumuman", String.valueOf(shadowOf(Panel.dialogWith("Perawatan jam 02:00")).getTitle()));
            // Clears the recorded dialogs, so a null latest dialog at the end proves the second
            // launch showed no announcement.
            ShadowAlertDialog.reset();
            // A changed bonus text tells when the second launch's fetch has landed.
            Files.write(config, cfg.put("ad_bonus_text", "Bonus!").toString().getBytes("UTF-8"));
            // The "bh" preferences hold fetched config values under "cfg_" keys, as the wait on
            // cfg_ad_bonus_text shows.
            SharedPreferences p = main.getSharedPreferences("bh", Context.MODE_PRIVATE);
            launch();
            // For a spent day, the config's expired_text takes the place of the usual time text.
            assertEquals("Habis, sampai besok", text(card.tvTime));
            Panel.idleUntil(() -> "Bonus!".equals(p.getString("cfg_ad_bonus_text", "")));
            // The sleep and the extra idle let anything posted after the config was saved run
            // first, so the null check cannot pass just because a post is still queued.
            Thread.sleep(100);
            Panel.idleUntil(() -> true); // runs what the fetch posted after saving
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Files.delete(config);
        }
    }

    @Test public void unknownStoredTokenIsClearedAndOpensLogin() throws Exception {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("bh", Context.MODE_PRIVATE);
        // "nope" is no token the server knows. The launcher asks the server, then clears the
        // static and the stored token and opens login, which is why the test waits for finishing.
        p.edit().putString("token", "nope").apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Panel.idleUntil(main::isFinishing);
        assertNull(MainActivity.token);
        assertNull(p.getString("token", null));
        assertNextScreen(LoginActivity.class);
    }

    @Test public void watchedAdRaisesTimeLeft() throws Exception {
        MainActivity.token = Panel.account(Panel.newUser());
        launch();
        // A fresh account starts with 4:00:00; one watched ad adds 30 minutes, giving 4:30:00, and
        // drops ads left to 2.
        assertEquals("Sisa waktu hari ini: 4:00:00", text(card.tvTime));
        card.btnAd.performClick();
        // The "Iklan" dialog stands in for the ad, and its positive button reports the reward.
        latestDialog("Iklan").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.idleUntil(() -> text(card.tvTime).equals("Sisa waktu hari ini: 4:30:00"));
        assertEquals("Iklan tersisa: 2", text(card.tvAdsLeft));
        // A "Bonus waktu" dialog must also appear, or latestDialog fails on its deadline.
        latestDialog("Bonus waktu");
    }

    @Test public void themeButtonFlipsLightMode() throws Exception {
        MainActivity.token = Panel.account(Panel.newUser());
        launch();
        // With no light_mode saved, the app runs in night mode. One click stores light_mode true
        // and switches to MODE_NIGHT_NO with no looper wait.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        main.findViewById(R.id.btnTheme).performClick();
        assertTrue(main.getSharedPreferences("bh", Context.MODE_PRIVATE).getBoolean("light_mode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test public void logoutClearsTokenAndOpensLogin() throws Exception {
        MainActivity.token = Panel.account(Panel.newUser());
        launch();
        // Logout needs no wait: the static token, the stored token and the start of login are all
        // checked right after the click.
        main.findViewById(R.id.btnLogout).performClick();
        assertNull(MainActivity.token);
        assertNull(main.getSharedPreferences("bh", Context.MODE_PRIVATE).getString("token", null));
        assertNextScreen(LoginActivity.class);
    }
}
