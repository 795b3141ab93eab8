/*
 * Builds and manages a backup panel dialog from the server's backup list, offering create,
 * restore, download and delete for each entry. Every action is an ApiClient request carrying
 * MainActivity.token, and each response is handled inside runOnUiThread before any toast or view
 * work. Create and delete rebuild the panel through refreshBackups, which dismisses the current
 * dialog and fetches the list again; restore instead hands control to the host's
 * refreshAfterRestore. The Host supplies the Activity, the toasts and that restore hook, and
 * backupDialog is the only state kept between calls.
 */
package com.sytatra.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatra.app.MainActivity;
import com.sytatra.app.R;
import com.sytatra.app.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/** Backup & restore panel (max 2 slots). */
public class BackupController {

    /**
     * Callbacks the controller depends on; act() calls activity() each time it needs a Context
     * rather than caching it.
     */
    public interface Host {
        Activity activity();
        void toast(String message);
        void refreshAfterRestore();   // called after every restore attempt, successful or not
    }

    private final Host host;
    /**
     * Base address passed unchanged to every ApiClient.request call.
     */
    private final String api;

    public BackupController(Host host, String api) { this.host = host; this.api = api; }

    private Activity act() { return host.activity(); }
    /**
     * Multiplies by screen density and truncates, so 20dp at density 2.75 becomes 55 pixels.
     */
    private int dp(float v) { return (int) (v * act().getResources().getDisplayMetrics().density); }

    /**
     * The last panel shown, kept so refreshBackups can close it before opening a new one; it stays
     * null until a list response arrives.
     */
    private Dialog backupDialog;

    public void showBackups() {
        // The callback is not assumed to run on the main thread, so the whole panel is built
        // inside runOnUiThread; on a non-200 code only a toast appears and no dialog is created.
        ApiClient.request(api, MainActivity.token, "/server/backup/list", "GET", null, (code, j) -> act().runOnUiThread(() -> {
            if (code != 200) { host.toast(j.optString("error", "gagal")); return; }
            JSONArray ar = j.optJSONArray("backups");
            LinearLayout lay = new LinearLayout(act());
            lay.setOrientation(LinearLayout.VERTICAL);
            int p = dp(20); lay.setPadding(p, dp(10), p, 0);

            // A missing "backups" array counts as zero slots used, so the panel still opens with
            // the create button enabled.
            int used = (ar == null) ? 0 : ar.length();
            TextView info = new TextView(act());
            info.setText("Slot backup: " + used + "/2 terpakai");
            info.setTextColor(act().getColor(R.color.muted));
            info.setTextSize(12);
            lay.addView(info);

            Button createBtn = new Button(act());
            // The two-slot limit is applied only here in the UI: with used at 2 or more, the
            // button is disabled and drawn at half opacity.
            createBtn.setText(used >= 2 ? "Slot penuh — hapus dulu untuk buat baru" : "Buat backup baru");
            createBtn.setEnabled(used < 2);
            createBtn.setAlpha(used >= 2 ? 0.5f : 1f);
            createBtn.setBackgroundResource(R.drawable.bg_btn_primary);
            createBtn.setTextColor(act().getColor(R.color.text));
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(-1, dp(48));
            cp.topMargin = dp(10); cp.bottomMargin = dp(6); createBtn.setLayoutParams(cp);
            createBtn.setOnClickListener(v -> {
                host.toast("Membuat backup… 1-2 menit");
                ApiClient.request(api, MainActivity.token, "/server/backup", "POST", new JSONObject(), (c, r) -> act().runOnUiThread(() -> {
                    // The list is refetched as soon as the request is accepted, so a backup still
                    // being made may not appear yet.
                    if (c == 200) { host.toast("Backup dimulai — muncul di daftar setelah selesai"); refreshBackups(); }
                    else host.toast(r.optString("error", "gagal buat backup"));
                }));
            });
            lay.addView(createBtn);

            if (ar != null) for (int i = 0; i < ar.length(); i++) {
                // Entries that are not JSON objects are skipped.
                JSONObject b = ar.optJSONObject(i); if (b == null) continue;
                final String name = b.optString("name", "backup");
                // A missing uuid becomes an empty string, which backupAction rejects with a toast
                // before sending any request.
                final String uuid = b.optString("uuid", "");
                String created = b.optString("created", "");
                // Defaults to true, so only an explicit false marks the name as unfinished.
                boolean ok = b.optBoolean("completed", true);
                long size = b.optLong("size", 0);

                LinearLayout card = new LinearLayout(act());
                card.setOrientation(LinearLayout.VERTICAL);
                card.setBackgroundResource(R.drawable.bg_input);
                card.setPadding(dp(12), dp(10), dp(12), dp(10));
                LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(-1, -2); cl.topMargin = dp(8); card.setLayoutParams(cl);

                TextView nm = new TextView(act());
                nm.setText(name + (ok ? "" : "  (belum selesai)"));
                nm.setTextColor(act().getColor(R.color.text)); nm.setTextSize(14);
                nm.setTypeface(Typeface.DEFAULT_BOLD);
                card.addView(nm);

                TextView meta = new TextView(act());
                // Only two text replacements shape the timestamp: "T" becomes a space, and a
                // trailing ".000000Z" becomes " UTC". Other fraction formats are left as they are.
                meta.setText(fmtBytes(size) + (created.isEmpty() ? "" : "  ·  " + created.replace("T", " ").replace(".000000Z", " UTC")));
                meta.setTextColor(act().getColor(R.color.muted)); meta.setTextSize(12);
                card.addView(meta);

                LinearLayout row = new LinearLayout(act());
                row.setOrientation(LinearLayout.HORIZONTAL);
                String[] labels = {"Restore", "Download", "Hapus"};
                // Width 0 with weight 1 splits the row into three equal buttons, and the label
                // text itself is the action key passed to backupAction.
                for (int a = 0; a < 3; a++) {
                    Button sb = new Button(act());
                    sb.setText(labels[a]); sb.setTextSize(12);
                    sb.setBackgroundResource(R.drawable.bg_btn_secondary);
                    sb.setTextColor(act().getColor(R.color.text));
                    LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0, dp(38), 1);
                    if (a > 0) bp.leftMargin = dp(6);
                    bp.topMargin = dp(8);
                    sb.setLayoutParams(bp);
                    // The loop variable is not effectively final, so a copy is captured for the
                    // click lambda.
                    final int idx = a;
                    sb.setOnClickListener(v -> backupAction(labels[idx], name, uuid));
                    row.addView(sb);
                }
                card.addView(row);
                lay.addView(card);
            }

            ScrollView sv = new ScrollView(act()); sv.addView(lay);
            backupDialog = new AlertDialog.Builder(act())
                .setTitle("Backup & restore").setView(sv)
                .setNegativeButton("Tutup", null).show();
        }));
    }

    public void refreshBackups() {
        // The old panel is dismissed before the new request, so a refresh does not stack two
        // dialogs.
        if (backupDialog != null) { backupDialog.dismiss(); backupDialog = null; }
        showBackups();
    }

    /**
     * Divides by 1024 per unit, so 1536 bytes gives "1.5 KB" and 1048576 gives "1.0 MB".
     * String.format uses the default locale, which can turn the decimal point into a comma.
     */
    private String fmtBytes(long b) {
        if (b < 1024) return b + " B";
        if (b < 1048576) return String.format("%.1f KB", b / 1024.0);
        if (b < 1073741824) return String.format("%.1f MB", b / 1048576.0);
        return String.format("%.2f GB", b / 1073741824.0);
    }

    /**
     * Dispatches on the button label. Any label other than "Restore" or "Download" falls through
     * to the delete branch.
     */
    private void backupAction(final String act, final String name, final String uuid) {
        if (uuid == null || uuid.isEmpty()) { host.toast("backup tidak valid"); return; }
        if ("Restore".equals(act)) {
            new AlertDialog.Builder(act())
                .setTitle("Restore?")
                .setMessage("World sekarang DIGANTI dengan isi backup ini.\nServer akan dihentikan sementara. Lanjut?")
                .setPositiveButton("Restore", (dd, w) -> {
                    host.toast("Merestore… 1-2 menit");
                    // JSONObject.put declares a checked JSONException, so it must sit inside a
                    // try.
                    JSONObject b = new JSONObject(); try { b.put("uuid", uuid); } catch (Exception e) {}
                    ApiClient.request(api, MainActivity.token, "/server/restore", "POST", b, (c, r) -> act().runOnUiThread(() -> {
                        // Success needs both HTTP 200 and an "ok" value of true in the body;
                        // anything else shows the server's "error" text or a fallback.
                        if (c == 200 && r.optBoolean("ok")) host.toast("Restore berhasil — Start server untuk main");
                        else host.toast(r.optString("error", "gagal restore"));
                        host.refreshAfterRestore();
                    }));
                }).setNegativeButton("Batal", null).show();
        } else if ("Download".equals(act)) {
            host.toast("Mengunduh " + name + "…");
            // The server is asked for a download URL for this uuid, and that URL is then fetched
            // directly rather than through ApiClient.
            ApiClient.request(api, MainActivity.token, "/server/backup/get?uuid=" + uuid, "GET", null, (c, j) -> act().runOnUiThread(() -> {
                if (c != 200) { host.toast(j.optString("error", "gagal")); return; }
                String url = j.optString("url", "");
                if (url.isEmpty()) { host.toast("URL download kosong"); return; }
                try {
                    // DownloadManager saves the file under the backup's name in the public
                    // Downloads folder. Parse or enqueue exceptions are reported as a toast
                    // instead of being thrown.
                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                    req.setTitle(name);
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                    ((DownloadManager) act().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(req);
                    host.toast("Download dimulai — cek notifikasi");
                } catch (Exception e) { host.toast("gagal download: " + e.getMessage()); }
            }));
        } else {
            // Delete asks for confirmation first and shows the backup name in the message.
            new AlertDialog.Builder(act())
                .setTitle("Hapus backup?")
                .setMessage(name + "\n\nBackup ini dihapus permanen.")
                .setPositiveButton("Hapus", (dd, w) -> {
                    JSONObject b = new JSONObject(); try { b.put("uuid", uuid); } catch (Exception e) {}
                    ApiClient.request(api, MainActivity.token, "/server/backup/delete", "POST", b, (c, r) -> act().runOnUiThread(() -> {
                        // After a successful delete, the list is refetched so the freed slot
                        // re-enables the create button.
                        if (c == 200) { host.toast("Backup dihapus"); refreshBackups(); }
                        else host.toast(r.optString("error", "gagal hapus"));
                    }));
                }).setNegativeButton("Batal", null).show();
        }
    }
}
