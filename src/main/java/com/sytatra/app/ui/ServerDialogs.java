/*
 * Builds two server-management dialogs in code, each shown only after an ApiClient response, with
 * all view work posted to the UI thread through the Host's activity. showPlayers fetches the
 * player list and lets the user grant or remove operator status per player, fetching and redrawing
 * the list after each successful change; the playersDialog field keeps at most one list dialog
 * open. showProps fetches server properties and shows a cheat toggle, a world picker backed by a
 * second request, choice buttons for fixed-range settings and a text field for the rest. Edited
 * properties go back in one POST only when Simpan is pressed. Every request passes the api base
 * and MainActivity.token.
 */
package com.sytatra.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytatra.app.MainActivity;
import com.sytatra.app.R;
import com.sytatra.app.network.ApiClient;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog pengaturan server yang butuh HTTP ke agent (pemain/OP + settings).
 */
public class ServerDialogs {

    /**
     * Callbacks the dialogs need from their owner: the Activity used as Context for every view and
     * dialog and for runOnUiThread, and a way to show short messages.
     */
    public interface Host {
        Activity activity();
        void toast(String msg);
    }

    /**
     * Read on every call rather than cached, so views are built with whatever Activity the host
     * returns at response time.
     */
    private final Host host;
    private final String api;
    /**
     * The currently open players dialog, or null; it is replaced each time a players response
     * arrives, so a refresh does not stack dialogs.
     */
    private Dialog playersDialog;

    public ServerDialogs(Host host, String api) {
        this.host = host;
        this.api = api;
    }

    private Activity act() { return host.activity(); }
    /**
     * Converts density-independent pixels to pixels, truncating toward zero; on a density of 2.75,
     * dp(20) is 55 and dp(12) is 33.
     */
    private int dp(float v) {
        return (int)(v * act().getResources().getDisplayMetrics().density);
    }

    /**
     * Issues GET /server/players and builds the dialog inside the callback, so nothing appears
     * until the request answers.
     */
    public void showPlayers() {
        ApiClient.request(api, MainActivity.token, "/server/players", "GET", null,
            (status, data) -> act().runOnUiThread(() -> {
                // Any status other than 200 shows the response's error field, or the default text,
                // and no dialog is opened.
                if (status != 200) { host.toast(data.optString("error", "gagal ambil pemain")); return; }
                JSONArray players = data.optJSONArray("players");

                LinearLayout body = new LinearLayout(act());
                body.setOrientation(LinearLayout.VERTICAL);
                int p = dp(20);
                body.setPadding(p, dp(12), p, dp(20));

            TextView title = new TextView(act());
            title.setText("Pemain & OP");
            title.setTextSize(18); title.setTypeface(null, android.graphics.Typeface.BOLD);
            title.setTextColor(act().getColor(R.color.text));
            body.addView(title);
            TextView sub = new TextView(act());
            sub.setText("Kasih/copot operator (OP). Pemain muncul setelah join minimal 1x.");
            sub.setTextSize(12); sub.setTextColor(act().getColor(R.color.muted));
            sub.setPadding(0, dp(4), 0, dp(10));
            body.addView(sub);

            // Covers both a missing players array and an empty one; the loop below then runs zero
            // times.
            if (players == null || players.length() == 0) {
                TextView empty = new TextView(act());
                empty.setText("Belum ada pemain terdeteksi.\nPemain akan muncul otomatis setelah mereka join ke server.");
                empty.setTextColor(act().getColor(R.color.muted));
                empty.setTextSize(13); empty.setPadding(0, dp(16), 0, 0);
                body.addView(empty);
            }
            // The null check in the bound keeps players.length() from being called on a missing
            // array.
            for (int i = 0; i < (players == null ? 0 : players.length()); i++) {
                final JSONObject pl = players.optJSONObject(i);
                // Entries that are not JSON objects are skipped instead of producing a blank row.
                if (pl == null) continue;
                final String name = pl.optString("name", "?");
                // optBoolean yields false when the field is missing, so such a player is shown as
                // a non-operator with a Jadi OP button.
                final boolean isOp = pl.optBoolean("op");
                LinearLayout row = new LinearLayout(act());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                row.setBackground(act().getDrawable(R.drawable.bg_input));
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the bottom margin spaces the rows
                // apart.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.bottomMargin = dp(8);
                row.setPadding(dp(12), dp(10), dp(12), dp(10));
                TextView nm = new TextView(act());
                nm.setText((isOp ? "⭐ " : "👤 ") + name);
                nm.setTextColor(act().getColor(R.color.text));
                nm.setTextSize(14);
                // Zero width with weight 1 makes the name take all width left over, pushing the OP
                // button to the right end of the row.
                nm.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
                row.addView(nm);
                TextView op = new TextView(act());
                op.setText(isOp ? "Copot OP" : "Jadi OP");
                op.setTextColor(act().getColor(isOp ? R.color.muted : R.color.text));
                op.setTextSize(13); op.setTypeface(null, android.graphics.Typeface.BOLD);
                op.setPadding(dp(10), dp(6), dp(10), dp(6));
                op.setOnClickListener(v -> {
                    // The button is disabled while the request is pending so repeated taps cannot
                    // send duplicate requests; it is enabled again only on failure, because
                    // success rebuilds the whole list.
                    op.setEnabled(false);
                    JSONObject body2 = new JSONObject();
                    try {
                        body2.put("xuid", pl.optString("xuid"));
                        body2.put("name", name);
                        // The action sent is the inverse of the state read when the row was built:
                        // an operator gets deop, anyone else gets op.
                        body2.put("action", isOp ? "deop" : "op");
                    } catch (Exception ignored) {}
                    ApiClient.request(api, MainActivity.token, "/server/op", "POST", body2,
                        (s2, d2) -> act().runOnUiThread(() -> {
                            // The toast text depends on both the status and the prior OP state; on
                            // failure it falls back to the server's error field or the default
                            // text.
                            host.toast(s2 == 200 ? (isOp ? name + " dicabut OP-nya" : name + " sekarang operator!")
                                                 : d2.optString("error", "gagal"));
                            if (s2 == 200) {
                                // On success the list is fetched again, so every row shows the new
                                // OP state from the server. Only the old dialog is closed here;
                                // showPlayers closes any dialog still open when the new response
                                // arrives.
                                if (playersDialog != null) { playersDialog.dismiss(); playersDialog = null; }
                                showPlayers();
                            } else op.setEnabled(true);
                        }));
                });
                row.addView(op);
                body.addView(row, lp);
            }
                // Any dialog still open is closed before the new one is shown, so a refresh after
                // an OP change replaces the list instead of layering over it.
                if (playersDialog != null) { playersDialog.dismiss(); playersDialog = null; }
                playersDialog = new AlertDialog.Builder(act())
                    .setView(body).setPositiveButton("Tutup", null).show();
            }));
    }

    /**
     * Issues GET /server/props and builds an editable settings dialog from the returned props
     * object.
     */
    public void showProps() {
        ApiClient.request(api, MainActivity.token, "/server/props", "GET", null,
            (status, data) -> act().runOnUiThread(() -> {
                if (status != 200) { host.toast(data.optString("error", "gagal")); return; }
                JSONObject props = data.optJSONObject("props");
                // A 200 response without a props object is treated as an error and no dialog is
                // shown.
                if (props == null) { host.toast("props kosong"); return; }

                LinearLayout body = new LinearLayout(act());
                body.setOrientation(LinearLayout.VERTICAL);
                int p = dp(20);
                body.setPadding(p, dp(10), p, 0);

                // Maps each property key to its fixed list of allowed values; keys present here
                // get a choice button, every other key gets a free-text field.
                final java.util.Map<String, String[]> optsFor = new LinkedHashMap<>();
                optsFor.put("gamemode", new String[]{"survival", "creative", "adventure"});
                optsFor.put("difficulty", new String[]{"easy", "normal", "hard"});
                // Fills mp with the strings 1 through 10, so index 0 holds 1 and index 9 holds 10.
                String[] mp = new String[10];
                for (int i = 1; i <= 10; i++) mp[i-1] = String.valueOf(i);
                optsFor.put("max-players", mp);
                // Fills vd with the strings 5 through 10, for example view distance 7 is stored at
                // index 2.
                String[] vd = new String[6];
                for (int i = 5; i <= 10; i++) vd[i-5] = String.valueOf(i);
                optsFor.put("view-distance", vd);

                // Each entry pairs a property key with its label; its order sets the order of the
                // rows, and its index is shared with fields and chosen.
                final String[][] keys = {
                    {"server-name", "Nama server"},
                    {"gamemode", "Gamemode"},
                    {"difficulty", "Difficulty"},
                    {"max-players", "Max player (1-10)"},
                    {"view-distance", "View distance (5-10)"},
                };

                // Toggle cheat ala tombol.
                final boolean[] cheat = {props.optString("allow-cheats", "false").trim().equals("true")};
                // The cheat state lives in a one-element array so the click lambda can change it;
                // it starts true only when allow-cheats, trimmed, is exactly true.
                final TextView cheatBtn = new TextView(act());
                updateCheatLabel(cheatBtn, cheat[0]);
                cheatBtn.setTextSize(14);
                cheatBtn.setTextColor(act().getColor(R.color.text));
                cheatBtn.setBackground(act().getDrawable(R.drawable.bg_input));
                cheatBtn.setPadding(dp(12), dp(12), dp(12), dp(12));
                // Tapping only flips the local state and label; nothing is sent until Simpan.
                cheatBtn.setOnClickListener(v -> { cheat[0] = !cheat[0]; updateCheatLabel(cheatBtn, cheat[0]); });
                TextView clab = new TextView(act());
                clab.setText("Cheat mode (perintah & kreatif bebas)");
                clab.setTextColor(act().getColor(R.color.muted));
                clab.setTextSize(12); clab.setPadding(0, dp(8), 0, dp(2));
                body.addView(clab);
                LinearLayout.LayoutParams chp = new LinearLayout.LayoutParams(-1, -2);
                chp.bottomMargin = dp(10); body.addView(cheatBtn, chp);

                // Pilih dunia: pakai nama dunia aktif (level-name); list dunia diambil dari server.
                final String[] level = {props.optString("level-name", "")};
                final TextView worldBtn = new TextView(act());
                worldBtn.setTextSize(14);
                worldBtn.setTextColor(act().getColor(R.color.text));
                worldBtn.setBackground(act().getDrawable(R.drawable.bg_input));
                worldBtn.setPadding(dp(12), dp(12), dp(12), dp(12));
                // An empty level-name is shown as (default) and leaves level[0] empty.
                worldBtn.setText("🌍  " + (level[0].isEmpty() ? "(default)" : level[0]) + "  ›");
                // Each tap fetches the world list again with GET /server/worlds, so the picker
                // reflects the server's current worlds.
                worldBtn.setOnClickListener(v -> ApiClient.request(api, MainActivity.token,
                    "/server/worlds", "GET", null, (ws, dw) -> act().runOnUiThread(() -> {
                        if (ws != 200) { host.toast(dw.optString("error", "gagal ambil dunia")); return; }
                        JSONArray worlds = dw.optJSONArray("worlds");
                        if (worlds == null || worlds.length() == 0) { host.toast("belum ada dunia"); return; }
                        // initIdx stays 0 unless a world equals the current level name, so the
                        // first world is preselected when none matches.
                        String[] opts = new String[worlds.length()]; int initIdx = 0;
                        for (int i = 0; i < worlds.length(); i++) {
                            opts[i] = worlds.optString(i);
                            if (opts[i].equals(level[0])) initIdx = i;
                        }
                        new AlertDialog.Builder(act()).setTitle("Pilih dunia")
                            .setSingleChoiceItems(opts, initIdx, (dialog, which) -> {
                                // Picking a world updates level[0] and the button at once; this
                                // callback does not dismiss, so the list stays open and Batal only
                                // closes it, keeping the pick.
                                level[0] = opts[which]; worldBtn.setText("🌍  " + opts[which] + "  ›");
                            }).setNegativeButton("Batal", null).show();
                    })));
                TextView wlab = new TextView(act());
                wlab.setText("Dunia (ganti dunia aktif)");
                wlab.setTextColor(act().getColor(R.color.muted));
                wlab.setTextSize(12); wlab.setPadding(0, dp(8), 0, dp(2));
                body.addView(wlab);
                LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(-1, -2);
                wlp.bottomMargin = dp(10); body.addView(worldBtn, wlp);

                // Parallel to keys: fields holds an EditText for text keys and null for choice
                // keys, while chosen holds the selected value for choice keys.
                final EditText[] fields = new EditText[keys.length];
                final String[] chosen = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    TextView lab = new TextView(act());
                    lab.setText(keys[i][1]);
                    lab.setTextColor(act().getColor(R.color.muted));
                    lab.setTextSize(12);
                    body.addView(lab);
                    LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(-1, -2);
                    fp.bottomMargin = dp(10);
                    // A null result means the key has no fixed choices and gets a text field.
                    final String[] choiceOpts = optsFor.get(keys[i][0]);
                    if (choiceOpts != null) {
                        // Dropdown ala tombol.
                        final TextView choiceBtn = new TextView(act());
                        // Uses the stored value, trimmed, or the first option when the key is
                        // missing.
                        String cur = props.optString(keys[i][0], choiceOpts[0]).trim();
                        boolean found = false;
                        for (String co : choiceOpts) if (co.equals(cur)) { found = true; break; }
                        // A stored value outside the allowed list falls back to the first option;
                        // a max-players of 20 would show and save as 1.
                        chosen[i] = found ? cur : choiceOpts[0];
                        choiceBtn.setTextSize(14);
                        choiceBtn.setTextColor(act().getColor(R.color.text));
                        choiceBtn.setBackground(act().getDrawable(R.drawable.bg_input));
                        choiceBtn.setPadding(dp(12), dp(12), dp(12), dp(12));
                        choiceBtn.setText("▸  " + chosen[i] + "  ›");
                        final int idx = i;
                        choiceBtn.setOnClickListener(v -> {
                            // Preselects the option matching the current choice, defaulting to the
                            // first.
                            int init = 0;
                            for (int j = 0; j < choiceOpts.length; j++)
                                if (choiceOpts[j].equals(chosen[idx])) init = j;
                            new AlertDialog.Builder(act()).setTitle(keys[idx][1])
                                .setSingleChoiceItems(choiceOpts, init, (d3, w) -> {
                                    chosen[idx] = choiceOpts[w];
                                    choiceBtn.setText("▸  " + choiceOpts[w] + "  ›");
                                    // Unlike the world picker, a choice here closes the list
                                    // immediately.
                                    d3.dismiss();
                                }).setNegativeButton("Batal", null).show();
                        });
                        body.addView(choiceBtn, fp);
                    } else {
                        // Text keys start with the stored value, or empty when missing, and are
                        // sent back exactly as typed.
                        fields[i] = new EditText(act());
                        fields[i].setText(props.optString(keys[i][0], ""));
                        fields[i].setSingleLine(true);
                        fields[i].setTextSize(14);
                        fields[i].setTextColor(act().getColor(R.color.text));
                        fields[i].setBackground(act().getDrawable(R.drawable.bg_input));
                        fields[i].setPadding(dp(12), dp(10), dp(12), dp(10));
                        fields[i].setLayoutParams(fp);
                        body.addView(fields[i]);
                    }
                }

                // The form is wrapped in a ScrollView so every row stays reachable on short
                // screens.
                ScrollView sv = new ScrollView(act());
                sv.addView(body);
                new AlertDialog.Builder(act())
                    .setTitle("Pengaturan (perlu restart)")
                    .setView(sv)
                    .setPositiveButton("Simpan", (d, w) -> {
                        // Builds the payload from the parallel arrays: typed text where a field
                        // exists, otherwise the chosen option.
                        JSONObject out = new JSONObject();
                        try {
                            for (int i = 0; i < keys.length; i++)
                                out.put(keys[i][0], fields[i] != null ? fields[i].getText().toString() : chosen[i]);
                            // allow-cheats is always sent, as the string true or false.
                            out.put("allow-cheats", cheat[0] ? "true" : "false");
                            // level-name is sent only when a world is known, so an unset world
                            // keeps the server's own value.
                            if (!level[0].isEmpty()) out.put("level-name", level[0]);
                        } catch (Exception ignored) {}
                        // The response only produces a toast; the dialog is already closed by the
                        // Simpan button, and a failure leaves nothing to retry from.
                        ApiClient.request(api, MainActivity.token, "/server/props", "POST", out,
                            (s2, d2) -> act().runOnUiThread(() -> host.toast(
                                s2 == 200 ? "Tersimpan! Restart untuk terapkan"
                                          : d2.optString("error", "gagal simpan"))));
                    })
                    .setNegativeButton("Batal", null).show();
            }));
    }

    /** Label tombol toggle cheat. */
    private void updateCheatLabel(TextView b, boolean on) {
        // Sets the button text from the cheat state so the label and the saved value match.
        b.setText(on ? "🟢  CHEAT AKTIF  (tap untuk matikan)"
                     : "⚪  Cheat mati  (tap untuk aktifkan)");
    }
}
