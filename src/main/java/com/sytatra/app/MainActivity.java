/*
 * Main panel screen for a signed-in user, showing time left, server status, the join address and
 * the console. On creation it takes the token from memory or the "bh" preferences and goes to
 * login when there is none. It then wires a remote-config fetch and builds ServerController,
 * BackupController and ServerDialogs, giving each this activity as its host. The ServerController
 * callbacks arrive on ApiClient's threads and post to the UI thread before touching views. Status
 * and account answers carry a refresh generation, so an answer from an older refresh is dropped.
 * The static helpers for theme, rate-limit toasts and error text are shared with the login screen.
 */
package com.sytatra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sytatra.ads.RewardedAdStandIn;
import com.sytatra.app.config.RemoteConfig;
import com.sytatra.app.data.ServerController;
import com.sytatra.app.databinding.ActivityMainBinding;
import com.sytatra.app.databinding.PartialCardServerBinding;
import com.sytatra.app.network.ApiClient;
import com.sytatra.app.ui.BackupController;
import com.sytatra.app.ui.ServerDialogs;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.sytatra.app.config.RemoteConfig.cfgBool;
import static com.sytatra.app.config.RemoteConfig.cfgText;

public class MainActivity extends AppCompatActivity
        implements ServerController.Host, BackupController.Host, ServerDialogs.Host {
    /** Base URL of the panel backend; runs and tests point it at their own server with -Dapi.base. */
    public static final String API = System.getProperty("api.base", "https://api.panel.example");
    /**
     * Shared by LoginActivity and this screen; null means signed out. Logout clears it together
     * with the copy in the "bh" preferences.
     */
    public static String token;

    private ActivityMainBinding mb;
    private PartialCardServerBinding card;
    private ServerController server;
    private BackupController backups;
    private ServerDialogs dialogs;
    /**
     * running mirrors the last status and decides whether the power button sends start or stop.
     * brokenShown limits the failed-start dialog to once per activity instance.
     */
    private boolean running, brokenShown;

    @Override protected void onCreate(Bundle b) {
        SharedPreferences p = getSharedPreferences("bh", MODE_PRIVATE);
        applyNightMode(p);
        super.onCreate(b);
        // The static field lives only as long as the process, so after a restart the token is read
        // back from preferences.
        if (token == null) token = p.getString("token", null);
        // Returns before inflating, which leaves mb, card and server null. onResume checks server
        // for this reason.
        if (token == null) { toLogin(); return; }
        // Draws behind the system bars. The insets listener below pads the root by the bars' top
        // and bottom sizes and returns the insets unconsumed, so children still receive them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        mb = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mb.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(mb.mainRoot, (v, ins) -> {
            Insets sb = ins.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, sb.top, 0, sb.bottom);
            return ins;
        });
        card = mb.partialCardServer;

        // The cache is set up from the same preferences before the fetch is started.
        RemoteConfig.initCache(p);
        // Adapts ApiClient.request to RemoteConfig's fetch callback, sending the token. After each
        // answer is handed back, showAnnouncement runs on the UI thread so a newly fetched
        // announcement can appear.
        RemoteConfig.cfgFetch(this, (path, method, body, cb) -> ApiClient.request(API, token, path, method, body,
                (c, j) -> { cb.done(c, j); runOnUiThread(this::showAnnouncement); }));
        server = new ServerController(API, token, this);
        backups = new BackupController(this, API);
        dialogs = new ServerDialogs(this, API);

        // The action follows the last status: stop while running, start otherwise.
        card.btnPower.setOnClickListener(v -> server.power(running ? "stop" : "start"));
        card.btnAd.setOnClickListener(v -> watchAd());
        // Reinstall wipes the worlds, so it is sent only after this confirmation.
        mb.partialCardActions.btnReinstall.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Reinstall server?").setMessage("Semua dunia dihapus dan server dipasang ulang.")
                .setPositiveButton("Reinstall", (d, w) -> server.power("reinstall"))
                .setNegativeButton("Batal", null).show());
        mb.partialCardActions.btnCreate.setOnClickListener(v -> {
            EditText et = new EditText(this);
            et.setHint("subdomain (huruf kecil/angka/-)");
            new AlertDialog.Builder(this).setTitle("Buat server").setView(et)
                    .setPositiveButton("Buat", (d, w) -> {
                        // Trimmed and lowercased before sending; an empty entry gets a toast and
                        // no create call.
                        String sub = et.getText().toString().trim().toLowerCase();
                        if (sub.isEmpty()) { toast("Isi subdomain dulu"); return; }
                        server.create(sub);
                    }).setNegativeButton("Batal", null).show();
        });
        // This row and the bottom-nav entry open the same FilesActivity.
        mb.partialCardTools.rowFiles.setOnClickListener(v -> startActivity(new Intent(this, FilesActivity.class)));
        mb.partialBottomNav.navFiles.setOnClickListener(v -> startActivity(new Intent(this, FilesActivity.class)));
        mb.partialCardTools.rowBackups.setOnClickListener(v -> backups.showBackups());
        mb.partialCardTools.rowPlayers.setOnClickListener(v -> dialogs.showPlayers());
        mb.partialCardTools.rowProps.setOnClickListener(v -> dialogs.showProps());
        mb.partialHeader.btnTheme.setOnClickListener(v -> toggleTheme(this));
        mb.btnLogout.setOnClickListener(v -> logout());
    }

    @Override protected void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, for example coming back from FilesActivity.
        if (server != null) server.refresh();
    }

    // ---------- shared with LoginActivity and RegisterActivity ----------
    static void applyNightMode(SharedPreferences p) {
        // The flag defaults to false, so the app is dark until the user picks light mode.
        AppCompatDelegate.setDefaultNightMode(p.getBoolean("light_mode", false) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
    }

    static void toggleTheme(Activity a) {
        SharedPreferences p = a.getSharedPreferences("bh", MODE_PRIVATE);
        // Flips the stored flag first, so applyNightMode reads the new value.
        p.edit().putBoolean("light_mode", !p.getBoolean("light_mode", false)).apply();
        applyNightMode(p);
    }

    /** A 429 that says how long to wait gets that in a toast; otherwise the caller shows its own message. */
    static boolean showRateLimitedToast(Activity a, JSONObject j) {
        // A null answer, or a retry_after that is missing, zero or negative, returns false. For
        // example, retry_after 30 shows a 30-second wait and returns true.
        int wait = j == null ? 0 : j.optInt("retry_after", 0);
        if (wait <= 0) return false;
        Toast.makeText(a, "Terlalu banyak percobaan — coba lagi dalam " + wait + " detik", Toast.LENGTH_LONG).show();
        return true;
    }

    /** The text to show for an error answer: ApiClient's "message", else "error", else the fallback. */
    static String errDisp(JSONObject j, String fallback) {
        if (j == null) return fallback;
        String m = j.optString("message", "");
        // Example: {"error":"x"} with no message gives "x", and {} gives the fallback.
        if (m.isEmpty()) m = j.optString("error", "");
        return m.isEmpty() ? fallback : m;
    }

    // ---------- account ----------
    private void toLogin() {
        // Finishing keeps Back on the login screen from reopening this one.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void logout() {
        // Both copies are cleared, otherwise the next onCreate would reload the token from
        // preferences and skip login.
        token = null;
        getSharedPreferences("bh", MODE_PRIVATE).edit().remove("token").apply();
        toLogin();
    }

    private void watchAd() {
        // The bonus is claimed with an empty POST to /ads/reward only from the ad's completion
        // callback. On 200 a refresh pulls the new time left.
        RewardedAdStandIn.show(this, () -> ApiClient.request(API, token, "/ads/reward", "POST", new JSONObject(), (c, j) -> runOnUiThread(() -> {
            if (c == 200) {
                new AlertDialog.Builder(this).setTitle("Bonus waktu")
                        .setMessage(cfgText("ad_bonus_text", "Tambahan waktu didapat, tekan Start lagi."))
                        .setPositiveButton("OK", null).show();
                server.refresh();
            } else toast(errDisp(j, "gagal klaim bonus (" + c + ")"));
        })));
    }

    private void showAnnouncement() {
        String text = cfgText("announcement", "");
        SharedPreferences p = getSharedPreferences("bh", MODE_PRIVATE);
        // Each distinct announcement text is shown once, even across launches, because the last
        // shown text is stored and compared. Empty text means there is no announcement, and a
        // changed text shows again.
        if (text.isEmpty() || text.equals(p.getString("announcement_seen", ""))) return;
        p.edit().putString("announcement_seen", text).apply();
        new AlertDialog.Builder(this).setTitle("Pengumuman").setMessage(text).setPositiveButton("OK", null).show();
    }

    private static String fmtTime(long s) {
        // Seconds to h:mm:ss. 3725 gives 1, 62 % 60 = 2 and 5, so "1:02:05". Hours do not wrap, so
        // 90000 gives "25:00:00".
        return String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** Fills the server card, join card and console from a /server/status answer. */
    private void showStatus(JSONObject j) {
        // A missing key reads as false, so the button then offers Start.
        running = j.optBoolean("running");
        String state = j.optString("state", "offline");
        boolean failed = ServerController.isStartFailed(state);
        // Chip priority: the installing hint comes first, then a failed start, then the raw state,
        // which defaults to "offline".
        card.tvStatusChip.setText(ServerController.isInstallingHint(j, state) ? "installing" : failed ? "gagal start" : state);
        // Remote config can turn the dialog off; otherwise it appears at most once per activity
        // instance.
        if (failed && !brokenShown && cfgBool("broken_dialog_enabled", true)) {
            brokenShown = true;
            new AlertDialog.Builder(this).setTitle("Server gagal start")
                    .setMessage("Server gagal menyala. Cek konsol, lalu coba Start lagi atau Reinstall.")
                    .setPositiveButton("OK", null).show();
        }
        // A missing key counts as existing, so the create button shows only when the answer says
        // false.
        boolean exists = j.optBoolean("exists", true);
        mb.partialCardActions.btnCreate.setVisibility(exists ? View.GONE : View.VISIBLE);
        card.tvServerInfo.setText(exists ? j.optString("sub") : "Belum punya server — buat dulu");
        card.tvStats.setText("Pemain: " + j.optInt("players_online") + "/" + j.optInt("max_players"));
        mb.partialCardJoin.tvJoin.setText(j.optString("address", "-"));
        mb.partialCardJoin.tvJoinPort.setText("Port: " + j.optString("port", "-"));
        JSONArray lines = j.optJSONArray("console");
        StringBuilder sb = new StringBuilder();
        // Lines are joined with newlines; a missing console array leaves the console empty.
        for (int i = 0; lines != null && i < lines.length(); i++) sb.append(lines.optString(i)).append('\n');
        mb.partialCardConsole.tvConsole.setText(sb.toString().trim());
        // Posted so the scroll runs after the new text is laid out, and lands at the last line.
        mb.partialCardConsole.svConsole.post(() -> mb.partialCardConsole.svConsole.fullScroll(View.FOCUS_DOWN));
        card.btnPower.setText(running ? "Stop" : "Start");
    }

    // ---------- ServerController.Host (called on ApiClient's threads) ----------
    @Override public void onBusyChanged(boolean busy) {
        runOnUiThread(() -> {
            // Power and create are blocked together while a server action is running.
            for (View v : new View[]{card.btnPower, mb.partialCardActions.btnCreate}) {
                v.setEnabled(!busy); v.setAlpha(busy ? 0.45f : 1f);
            }
        });
    }

    @Override public void onServerMe(long generation, int code, JSONObject j) {
        runOnUiThread(() -> {
            // An answer from a refresh that a newer one has replaced is ignored.
            if (!server.isCurrentRefresh(generation)) return;
            // A 401 on the account call ends the session and returns to login.
            if (code == 401) { logout(); return; }
            if (code != 200) { toast(errDisp(j, "gagal memuat akun (" + code + ")")); return; }
            long left = j.optLong("time_left");
            // time_left is in seconds. Zero or less shows the remote expired text instead of a
            // clock.
            card.tvTime.setText(left > 0 ? "Sisa waktu hari ini: " + fmtTime(left) : cfgText("expired_text", "Waktu habis hari ini."));
            card.tvAdsLeft.setText("Iklan tersisa: " + j.optInt("ads_left"));
            mb.partialHeader.chipPremium.setVisibility(j.optBoolean("premium") ? View.VISIBLE : View.GONE);
        });
    }

    @Override public void onServerStatus(long generation, int code, JSONObject j) {
        runOnUiThread(() -> {
            if (!server.isCurrentRefresh(generation)) return;
            // A 401 status answer shows no toast; in this file, logout happens only on the account
            // answer.
            if (code == 200) showStatus(j);
            else if (code != 401) toast(errDisp(j, "gagal memuat status (" + code + ")"));
        });
    }

    @Override public void onPowerResult(int code, JSONObject j, String action) {
        runOnUiThread(() -> {
            // Out of time: the dialog offers an ad, which can add time.
            if (ServerController.isPowerLocked(code)) {
                new AlertDialog.Builder(this).setTitle("Waktu habis")
                        .setMessage(cfgText("expired_text", "Waktu habis hari ini."))
                        .setPositiveButton("Nonton iklan", (d, w) -> watchAd())
                        .setNegativeButton("Tutup", null).show();
            } else if (code == 429) {
                if (!showRateLimitedToast(this, j)) toast(errDisp(j, "terlalu sering, coba lagi nanti"));
            } else if (code != 200) {
                toast(errDisp(j, "gagal " + action + " (" + code + ")"));
            } else server.refresh();
        });
    }

    @Override public void onPowerState(boolean startExpected, int attempt, int code, JSONObject j) {
        // Polling progress is drawn only from 200 answers; other codes are ignored here, and no
        // generation check is made.
        if (code == 200) runOnUiThread(() -> showStatus(j));
    }

    @Override public void onCreateResult(int code, JSONObject j) {
        runOnUiThread(() -> {
            // Refreshes after both success and failure, so the card shows the server's real state.
            toast(code == 200 ? "Server dibuat" : errDisp(j, "gagal membuat server (" + code + ")"));
            server.refresh();
        });
    }

    @Override public void onControllerError(Throwable error) {
        // Controller failures surface only as a toast with the exception message.
        runOnUiThread(() -> toast("error: " + error.getMessage()));
    }

    // ---------- BackupController.Host / ServerDialogs.Host ----------
    @Override public Activity activity() { return this; }
    /**
     * Also the toast used by BackupController and ServerDialogs through their Host interfaces.
     */
    @Override public void toast(String message) { Toast.makeText(this, message, Toast.LENGTH_SHORT).show(); }
    /**
     * Redraws status after a backup restore, which is how the restored console reaches the main
     * screen.
     */
    @Override public void refreshAfterRestore() { server.refresh(); }
}
