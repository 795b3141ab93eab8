/*
 * Provides a phone screen for browsing and managing files on a remote server through ApiClient
 * calls under MainActivity.API, authenticated with MainActivity.token. load fetches the listing
 * for the current path into the static CACHE, and renderList filters it by the search query, sorts
 * it and builds one row per entry through item. Row taps enter folders (which triggers load again)
 * or open files via openFile and showEditor, while long presses open fileMenu. Upload, create,
 * rename, delete and extract each send a request and reload the listing when the reply arrives.
 * The path and query fields and the busy flags are shared state read across these callbacks.
 */
package com.sytatra.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sytatra.app.databinding.ActivityFilesBinding;
import com.sytatra.app.databinding.ItemFileRowBinding;
import com.sytatra.app.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilesActivity extends AppCompatActivity {
    /**
     * Prefix for every request this screen sends.
     */
    private static final String BASE = MainActivity.API;
    /**
     * Request code used to recognise the document picker's reply in onActivityResult.
     */
    private static final int REQ_PICK = 4711;
    private ActivityFilesBinding filesBinding;
    /**
     * Kept beginning and ending with "/" by goBack and the folder click handler, so appending a
     * name gives a full remote path, e.g. "/" + "logs" becomes "/logs".
     */
    private String path = "/";
    // Cache daftar mentah {name, isDir("1"/"0"), size, modified}
    private static final List<String[]> CACHE = new ArrayList<>();
    /**
     * loadBusy stops overlapping listing requests, and uploadBusy stops a second pick while an
     * upload is running; each upload outcome shown below clears uploadBusy.
     */
    private boolean loadBusy = false, uploadBusy = false;
    /**
     * Lowercased filter text from the search box; empty means every cached entry is shown.
     */
    private String query = "";

    /**
     * Converts dp to pixels by screen density, truncating, e.g. 20dp at density 2.75 gives 55px.
     */
    private int dp(float f) { return (int)(f * getResources().getDisplayMetrics().density); }

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Dark theme unless the "light_mode" flag in the "bh" preferences is set; a missing flag
        // counts as false.
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("bh", MODE_PRIVATE).getBoolean("light_mode", false) ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        filesBinding = ActivityFilesBinding.inflate(getLayoutInflater());
        setContentView(filesBinding.getRoot());
        // The window draws edge to edge, so the root is padded by the system bar heights to keep
        // content clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(filesBinding.filesRoot, (v, ins) -> {
            Insets sb = ins.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, sb.top, 0, sb.bottom);
            return ins;
        });

        filesBinding.btnBack.setOnClickListener(v -> goBack());
        // Both the back and up buttons move one folder up, or close the screen at the root.
        filesBinding.btnUp.setOnClickListener(v -> goBack());
        filesBinding.btnNewFile.setOnClickListener(v -> actionDialog("new"));
        filesBinding.btnMkdir.setOnClickListener(v -> actionDialog("mkdir"));
        filesBinding.btnUpload.setOnClickListener(v -> pickFile());

        filesBinding.etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            public void onTextChanged(CharSequence s, int st, int b, int c) {}
            // Lowercased once here because renderList compares it against lowercased names;
            // filtering re-renders from the cache without a network call.
            public void afterTextChanged(Editable s) { query = s.toString().toLowerCase(); renderList(); }
        });
        // First listing is for the root, the initial value of path.
        load();
    }

    private void goBack() {
        if ("/".equals(path)) { finish(); return; }
        // Strips the trailing slash and cuts after the previous one, e.g. "/a/b/" becomes "/a/b"
        // and then "/a/", and "/a/" becomes "/a" and then "/".
        String p = path.substring(0, path.length() - 1);
        int i = p.lastIndexOf('/'); p = p.substring(0, i + 1);
        path = p.isEmpty() ? "/" : p; load();
    }
    /**
     * The system back key follows the same folder-up navigation until the root is reached.
     */
    @Override public void onBackPressed() { if ("/".equals(path)) super.onBackPressed(); else goBack(); }

    // ---------- icon mapping per ekstensi ----------
    private static String iconFor(String name, boolean dir) {
        // Folders get a folder icon; files are matched by lowercased extension, and anything
        // unmatched falls back to the document icon.
        if (dir) return "📁";
        String n = name.toLowerCase();
        if (n.endsWith(".mcworld")) return "🌍";
        if (n.endsWith(".mcpack") || n.endsWith(".zip")) return "📦";
        if (n.endsWith(".json")) return "🧩";
        if (n.endsWith(".properties") || n.endsWith(".cfg") || n.endsWith(".ini") || n.endsWith(".conf")) return "⚙";
        if (n.endsWith(".log") || n.endsWith(".txt") || n.endsWith(".md")) return "📄";
        return "📄";
    }

    // ---------- list ----------
    private void load() {
        // Only one listing request may run at a time; the flag is cleared only in the response
        // callback, so a request that never answers blocks further loads. A path changed while one
        // is pending (back pressed) is loaded once it answers.
        if (loadBusy) return; loadBusy = true;
        // The path this request was made for, compared against path in the reply to detect a stale
        // listing.
        String asked = path;
        runOnUiThread(() -> filesBinding.tvPath.setText(path));
        // indikator memuat
        filesBinding.listContainer.removeAllViews();
        // Placeholder row shown until the reply replaces the list contents.
        TextView ld = new TextView(this); ld.setText("memuat...");
        ld.setTextColor(getColor(R.color.muted)); ld.setGravity(Gravity.CENTER);
        ld.setPadding(0, dp(30), 0, 0);
        filesBinding.listContainer.addView(ld);

        // The path is URL-encoded so spaces and slashes survive as one query value; the reply is
        // handled on the UI thread because it touches views and fields.
        ApiClient.request(BASE, MainActivity.token, "/server/files?path=" + URLEncoder.encode(path), "GET", null, (code, j) -> runOnUiThread(() -> {
            loadBusy = false;
            if (!asked.equals(path)) { load(); return; }
            filesBinding.listContainer.removeAllViews();
            // On a non-200 reply the list is left empty and the server's "error" text is shown, or
            // a fixed fallback.
            if (code != 200) { toast(j.optString("error", "gagal memuat")); return; }
            JSONArray files = j.optJSONArray("items");
            // Both "items" and "files" are accepted as the array key.
            if (files == null) files = j.optJSONArray("files");
            // CACHE is static, so it is shared by every instance of this screen; access to it is
            // synchronized on the list itself.
            synchronized (CACHE) {
                CACHE.clear();
                if (files != null) for (int i = 0; i < files.length(); i++) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject f = files.optJSONObject(i); if (f == null) continue;
                    String name = f.optString("name");
                    // The folder flag is read from "is_directory", then "is_dir", then "dir",
                    // defaulting to false.
                    boolean isDir = f.optBoolean("is_directory", f.optBoolean("is_dir", f.optBoolean("dir", false)));
                    long size = f.optLong("size", 0);
                    String mod = f.optString("modified", f.optString("modified_at", ""));
                    // Sizes are stored as strings, with 0 when missing, and parsed back in
                    // renderList.
                    CACHE.add(new String[]{name, isDir ? "1" : "0", String.valueOf(size), mod});
                }
            }
            renderList();
        }));
    }

    private void renderList() {
        filesBinding.listContainer.removeAllViews();
        List<String[]> shown = new ArrayList<>();
        synchronized (CACHE) {
            for (String[] f : CACHE) {
                // Substring match on the lowercased name, e.g. query "log" keeps "Latest.LOG" and
                // "logs".
                if (!query.isEmpty() && !f[0].toLowerCase().contains(query)) continue;
                shown.add(f);
            }
        }
        // folder dulu, lalu file, alfabet
        shown.sort((a, b) -> {
            // Folders sort before files, then names compare case-insensitively, e.g. folder "zeta"
            // comes before file "Alpha", and "alpha" comes before "Beta".
            boolean da = "1".equals(a[1]), db = "1".equals(b[1]);
            if (da != db) return da ? -1 : 1;
            return a[0].compareToIgnoreCase(b[0]);
        });
        if (shown.isEmpty()) {
            // The empty message tells an empty folder apart from a filter with no matches.
            TextView em = new TextView(this); em.setText(query.isEmpty() ? "(kosong)" : "tidak ada hasil");
            em.setTextColor(getColor(R.color.muted)); em.setGravity(Gravity.CENTER);
            em.setPadding(0, dp(30), 0, 0);
            filesBinding.listContainer.addView(em);
            return;
        }
        for (String[] f : shown) item(f[0], "1".equals(f[1]), Long.parseLong(f[2]), f[3]);
    }

    private void item(String name, boolean isDir, long size, String modified) {
        // Inflated against the container without attaching, so the row gets its layout params; it
        // is added at the end of this method.
        ItemFileRowBinding ib = ItemFileRowBinding.inflate(getLayoutInflater(), filesBinding.listContainer, false);
        ib.itemName.setText(iconFor(name, isDir) + "  " + name);
        ib.itemName.setTextColor(getColor(isDir ? R.color.accent : R.color.text));
        if (isDir) ib.itemName.setTypeface(Typeface.DEFAULT_BOLD);
        String meta = isDir ? "folder" : fmtSize(size);
        // Shortens ISO-8601 text: "T" becomes a space, "+08:00" and "Z" are removed, and the
        // result is cut to 16 characters, so "YYYY-MM-DDTHH:MM:SSZ" shows as "YYYY-MM-DD HH:MM".
        String mShort = modified.replace("T", " ").replace("+08:00", "").replace("Z", "");
        if (mShort.length() > 16) mShort = mShort.substring(0, 16);
        ib.itemSub.setText(meta + (mShort.isEmpty() ? "" : "  ·  " + mShort));
        View v = ib.getRoot();
        // Entering a folder appends "name/" to the path, which already ends with "/", so the root
        // gives "/" + name + "/".
        v.setOnClickListener(x -> { if (isDir) { path = path + name + "/"; load(); } else openFile(name); });
        // Returning true consumes the long press, so the plain click does not also fire.
        v.setOnLongClickListener(x -> { fileMenu(name, isDir); return true; });
        filesBinding.listContainer.addView(v);
    }

    private String fmtSize(long b) {
        // Uses binary steps, e.g. 1536 gives "1.5 KB" and 5242880 gives "5.0 MB"; String.format
        // uses the default locale, so the decimal mark may be a comma.
        if (b < 1024) return b + " B";
        if (b < 1024 * 1024) return String.format("%.1f KB", b / 1024.0);
        if (b < 1024L * 1024 * 1024) return String.format("%.1f MB", b / 1048576.0);
        return String.format("%.2f GB", b / 1073741824.0);
    }

    // ---------- upload ----------
    private void pickFile() {
        if (uploadBusy) return;
        // Any openable document type can be picked through the system document picker.
        Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        it.addCategory(Intent.CATEGORY_OPENABLE);
        it.setType("*/*");
        startActivityForResult(it, REQ_PICK);
    }
    @Override protected void onActivityResult(int rc, int res, Intent data) {
        super.onActivityResult(rc, res, data);
        // Only this screen's pick request with a returned URI continues; a cancelled pick does
        // nothing.
        if (rc != REQ_PICK || res != RESULT_OK || data == null || data.getData() == null) return;
        // Set before the thread starts, so pickFile rejects further taps at once.
        uploadBusy = true;
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("mengunggah... 0%"); pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); pd.setCancelable(false); pd.show();
        // Reading and uploading block, so they run off the UI thread; every UI change goes back
        // through runOnUiThread.
        new Thread(() -> {
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(data.getData());
                if (in == null) throw new Exception("gagal buka file");
                // hitung ukuran dengan membaca stream sampai habis atau melewati batas 100MB
                byte[] buf = new byte[8192]; int n; long total = 0;
                // The size is measured by reading the whole stream, stopping as soon as more than
                // 104857600 bytes (100 MiB) have been counted.
                while ((n = in.read(buf)) > 0) { total += n; if (total > 100 * 1024 * 1024) break; }
                if (total > 100 * 1024 * 1024) {
                    in.close(); runOnUiThread(() -> { pd.dismiss(); uploadBusy = false; toast("file terlalu besar (maks 100MB)"); });
                    return;
                }
                try { in.close(); } catch (Exception ignore) {}
                // The first stream was consumed by the size count, so a fresh one is opened for
                // the upload body.
                InputStream upload = getContentResolver().openInputStream(data.getData());
                if (upload == null) throw new Exception("gagal buka file");
                final String fileName = queryName(data.getData());
                final long fSize = total;
                runOnUiThread(() -> pd.setMessage("mengunggah " + fileName + "... 0%"));
                // The target is the bare name at the root, otherwise path plus name, e.g. "/a/" +
                // "x.zip" gives "/a/x.zip"; the counted size is passed along with the stream.
                ApiClient.uploadFile(BASE, MainActivity.token, "/server/files/upload",
                        path.equals("/") ? fileName : path + fileName, upload, fSize,
                        pct -> runOnUiThread(() -> pd.setMessage("mengunggah " + fileName + "... " + pct + "%")),
                        (c, j) -> runOnUiThread(() -> {
                            pd.dismiss(); uploadBusy = false;
                            // A successful upload reloads the listing so the new file appears.
                            if (c == 200) { toast("terunggah: " + fileName); load(); }
                            else toast(j.optString("error", "gagal upload"));
                        }));
            } catch (Exception e) {
                if (in != null) { try { in.close(); } catch (Exception ignore) {} }
                // Any failure while opening or reading closes the first stream, dismisses the
                // dialog and clears the busy flag.
                runOnUiThread(() -> { pd.dismiss(); uploadBusy = false; toast("gagal baca file: " + e.getMessage()); });
            }
        }).start();
    }
    private String queryName(Uri uri) {
        // Returns the provider's display name from the first row, or "file" when there is no
        // cursor, no row, no such column, or the query throws; the cursor is closed in finally.
        String result = "file"; Cursor c = null;
        try {
            c = getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                if (i >= 0) result = c.getString(i);
            }
        } catch (Exception ignore) { } finally { if (c != null) c.close(); }
        return result;
    }

    // ---------- open / edit ----------
    private void openFile(String name) {
        // Full remote path, e.g. "/a/" + "b.txt" gives "/a/b.txt".
        String full = path + name;
        ApiClient.request(BASE, MainActivity.token, "/server/files/read?path=" + URLEncoder.encode(full), "GET", null, (c, j) -> runOnUiThread(() -> {
            // The reply is passed on whatever its status, and showEditor decides what to show.
            showEditor(name, full, c, j);
        }));
    }

    private void showEditor(String name, String full, int c, JSONObject j) {
        // Case-insensitive extension check, e.g. "server.PROPERTIES" counts as text while
        // ".mcworld" does not.
        boolean isText = name.matches("(?i).*\\.(txt|json|properties|cfg|yml|yaml|log|conf|xml|md|sh|py|js|ini)$");
        // Failed reads and non-text files get a plain dialog that offers a download instead of the
        // editor.
        if (c != 200 || !isText) {
            new AlertDialog.Builder(this).setTitle(name)
                    .setMessage(c == 200 ? "(file biner — pakai Download untuk mengambil)" : j.optString("error", "gagal"))
                    .setPositiveButton("Tutup", null)
                    .setNeutralButton("Download", (d, w) -> downloadFile(name, full))
                    .show();
            return;
        }
        // Full-screen dialog whose layout is built entirely in code below.
        final Dialog d = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setBackgroundColor(getColor(R.color.bg));

        // toolbar
        LinearLayout top = new LinearLayout(this); top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL); top.setPadding(dp(12), dp(10), dp(12), dp(10));
        TextView tv = new TextView(this); tv.setText(name); tv.setTextColor(getColor(R.color.text)); tv.setTextSize(14); tv.setTypeface(Typeface.DEFAULT_BOLD); tv.setSingleLine(true);
        // Weight 1 lets the title take the leftover width, pushing save and close to the right
        // edge.
        top.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView save = new TextView(this); save.setText("SIMPAN"); save.setTextColor(getColor(R.color.accent)); save.setTypeface(Typeface.DEFAULT_BOLD); save.setPadding(dp(16), dp(8), dp(16), dp(8));
        top.addView(save);
        TextView cls = new TextView(this); cls.setText("✕"); cls.setTextColor(getColor(R.color.muted)); cls.setTextSize(18); cls.setPadding(dp(12), dp(8), dp(4), dp(8));
        top.addView(cls);
        lay.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // body: gutter + editor
        LinearLayout body = new LinearLayout(this); body.setOrientation(LinearLayout.HORIZONTAL);
        TextView gutter = new TextView(this); gutter.setTextColor(getColor(R.color.muted));
        gutter.setTextSize(12); gutter.setTypeface(Typeface.MONOSPACE);
        gutter.setPadding(dp(8), dp(10), dp(4), dp(10)); gutter.setGravity(Gravity.TOP);
        EditText et = new EditText(this);
        et.setText(c == 200 ? j.optString("content", "") : "");
        et.setTextSize(12); et.setTypeface(Typeface.MONOSPACE); et.setTextColor(getColor(R.color.text));
        et.setBackgroundColor(Color.TRANSPARENT); et.setPadding(dp(8), dp(10), dp(12), dp(10));
        // Horizontal scrolling stops long lines wrapping, so each gutter number lines up with one
        // logical line.
        et.setHorizontallyScrolling(true); et.setGravity(Gravity.TOP);
        body.addView(gutter, new LinearLayout.LayoutParams(dp(40), ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(et, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        lay.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // status bar
        TextView status = new TextView(this); status.setTextColor(getColor(R.color.muted)); status.setTextSize(11);
        status.setPadding(dp(12), dp(6), dp(12), dp(8));
        lay.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // One-element array so the watcher and click lambdas can change the flag.
        final boolean[] dirty = {false};
        // The watcher is attached after the initial setText, so loading the content does not mark
        // it as unsaved.
        et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int cc, int aa) {}
            public void onTextChanged(CharSequence s, int st, int b, int cc) {}
            public void afterTextChanged(Editable s) {
                dirty[0] = true;
                String txt = s.toString();
                // The limit -1 keeps trailing empty pieces, so "a\nb\n" counts 3 lines, matching
                // the empty last line the editor shows.
                int lines = txt.split("\n", -1).length;
                gutter.setText(lineNums(lines));
                int ln = et.getLayout() != null ? et.getLayout().getLineForOffset(et.getSelectionStart()) + 1 : 1;
                status.setText("Ln " + ln + "  ·  " + s.length() + " char  ·  belum disimpan");
            }
        });
        // Initial gutter and status, since the watcher has not run for the preset text.
        gutter.setText(lineNums(et.getText().toString().split("\n", -1).length));
        status.setText("Ln 1  ·  " + et.getText().length() + " char");

        d.setContentView(lay);

        // Closing asks for confirmation only when there are unsaved edits.
        cls.setOnClickListener(v -> {
            if (dirty[0]) {
                new AlertDialog.Builder(this).setTitle("Perubahan belum disimpan")
                        .setMessage("Buang perubahan dan tutup?")
                        .setPositiveButton("Buang", (dd, w) -> d.dismiss())
                        .setNegativeButton("Lanjut edit", null).show();
            } else d.dismiss();
        });
        save.setOnClickListener(v -> {
            // Sends the full path and the whole editor text; the same write endpoint is used to
            // create new files.
            JSONObject b = new JSONObject(); try { b.put("path", full); b.put("content", et.getText().toString()); } catch (Exception ig) {}
            ApiClient.request(BASE, MainActivity.token, "/server/files/write", "POST", b, (rc, js) -> runOnUiThread(() -> {
                // On success the unsaved flag is cleared, so closing no longer asks.
                if (rc == 200) { dirty[0] = false; toast("Tersimpan"); status.setText("Ln 1  ·  tersimpan"); }
                else toast(js.optString("error", "gagal simpan"));
            }));
        });
        d.show();
    }

    /**
     * Builds one number per line with a trailing newline, e.g. n = 3 gives "1\n2\n3\n".
     */
    private String lineNums(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= n; i++) sb.append(i).append('\n');
        return sb.toString();
    }

    private void downloadFile(String name, String full) {
        toast("mengunduh...");
        // Downloads go into a "files" folder in the app's external files directory, which is
        // created if absent.
        File dir = new File(getExternalFilesDir(null), "files"); dir.mkdirs();
        File out = new File(dir, name);
        try {
            // Comparing canonical paths rejects names that resolve outside the folder, e.g.
            // "../x"; the appended separator keeps a sibling such as "files2" from passing the
            // prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            if (!out.getCanonicalPath().startsWith(base)) { toast("nama tidak valid"); return; }
        } catch (IOException e) { toast("nama tidak valid"); return; }
        // The result toast shows the absolute local path on success.
        ApiClient.downloadToFile(BASE, MainActivity.token, "/server/files/download?path=" + URLEncoder.encode(full), out, (c, j) -> runOnUiThread(() -> {
            if (c == 200) toast("Tersimpan: " + out.getAbsolutePath());
            else toast(j.optString("error", "gagal"));
        }));
    }

    // ---------- aksi ----------
    private void actionDialog(String type) {
        // Shared dialog for new folders ("mkdir") and new text files ("new"); only "new" adds a
        // content box.
        LinearLayout box = new LinearLayout(this); box.setOrientation(LinearLayout.VERTICAL);
        int p = dp(20); box.setPadding(p, dp(10), p, 0);
        EditText et = new EditText(this);
        et.setHint(type.equals("mkdir") ? "nama folder" : "nama file");
        et.setHintTextColor(getColor(R.color.muted)); et.setTextSize(14); et.setTextColor(getColor(R.color.text));
        et.setBackground(getDrawable(R.drawable.bg_input)); et.setPadding(dp(12), dp(10), dp(12), dp(10));
        box.addView(et);
        EditText content = null;
        if (type.equals("new")) {
            content = new EditText(this);
            content.setHint("isi file (teks)"); content.setHintTextColor(getColor(R.color.muted)); content.setTextSize(13);
            content.setTextColor(getColor(R.color.text)); content.setBackground(getDrawable(R.drawable.bg_input));
            content.setPadding(dp(12), dp(10), dp(12), dp(10)); content.setMinLines(4);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2); lp.topMargin = dp(10);
            content.setLayoutParams(lp); box.addView(content);
        }
        // Final copy for the lambda; it is null for "mkdir" and read only in the "new" branch.
        final EditText ec = content;
        new AlertDialog.Builder(this).setTitle(type.equals("mkdir") ? "Folder baru" : "File baru")
                .setView(box).setPositiveButton("Buat", (d, w) -> {
                    String name = et.getText().toString().trim();
                    // Rejects empty names, any slash and any "..", e.g. "a..b" is refused too.
                    if (name.isEmpty() || name.contains("/") || name.contains("..")) { toast("nama tidak valid"); return; }
                    JSONObject b = new JSONObject();
                    try {
                        if (type.equals("mkdir")) {
                            // At the root the name is sent bare, e.g. "logs"; elsewhere it gets
                            // the folder path, e.g. "/a/logs".
                            b.put("path", (path.equals("/") ? "" : path) + name);
                            // The listing reloads whether the request succeeded or not.
                            ApiClient.request(BASE, MainActivity.token, "/server/files/mkdir", "POST", b, (c, j) -> runOnUiThread(() -> { toast(c == 200 ? "folder dibuat" : j.optString("error", "gagal")); load(); }));
                        } else {
                            b.put("path", (path.equals("/") ? "" : path) + name);
                            b.put("content", ec.getText().toString());
                            ApiClient.request(BASE, MainActivity.token, "/server/files/write", "POST", b, (c, j) -> runOnUiThread(() -> { toast(c == 200 ? "file dibuat" : j.optString("error", "gagal")); load(); }));
                        }
                    } catch (Exception ig) { }
                }).setNegativeButton("Batal", null).show();
    }

    private void fileMenu(String name, boolean isDir) {
        String full = path + name;
        String lower = name.toLowerCase();
        // Archive extensions decide whether the extract option is offered.
        boolean archive = lower.endsWith(".zip") || lower.endsWith(".mcworld") || lower.endsWith(".mcpack");
        List<String> opts = new ArrayList<>();
        opts.add("⬇ Download ke HP");
        opts.add("Rename");
        opts.add("Hapus");
        if (archive) opts.add("📦 Extract di sini");
        // The click handler matches on label text, so these labels and the checks below must stay
        // in step.
        String[] items = opts.toArray(new String[0]);
        new AlertDialog.Builder(this).setTitle(name).setItems(items, (d, i) -> {
            String act = items[i];
            // Download runs only for files; chosen on a folder, it matches no branch and the menu
            // just closes.
            if (act.startsWith("⬇") && !isDir) { downloadFile(name, full); return; }
            if (act.equals("Rename")) {
                final EditText e = new EditText(this); e.setText(name); e.setTextColor(getColor(R.color.text));
                e.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                new AlertDialog.Builder(this).setTitle("Rename").setView(e)
                        .setPositiveButton("OK", (d2, w) -> {
                            // The new name is sent as typed, without the checks actionDialog
                            // applies.
                            JSONObject b = new JSONObject(); try { b.put("path", full); b.put("new_name", e.getText().toString()); } catch (Exception ig) {}
                            ApiClient.request(BASE, MainActivity.token, "/server/files/rename", "POST", b, (c, j) -> runOnUiThread(() -> { toast(c == 200 ? "OK" : "gagal"); load(); }));
                        }).setNegativeButton("Batal", null).show();
            } else if (act.equals("Hapus")) {
                new AlertDialog.Builder(this).setTitle("Hapus " + name + "?").setMessage("File/folder ini akan dihapus permanen.")
                        .setPositiveButton("Hapus", (d2, w) -> {
                            JSONObject b = new JSONObject(); try { b.put("path", full); } catch (Exception ig) {}
                            // The listing reloads after delete whatever the outcome.
                            ApiClient.request(BASE, MainActivity.token, "/server/files/delete", "POST", b, (c, j) -> runOnUiThread(() -> { toast(c == 200 ? "terhapus" : j.optString("error", "gagal")); load(); }));
                        }).setNegativeButton("Batal", null).show();
            } else if (act.startsWith("📦")) {
                toast("mengekstrak...");
                JSONObject b = new JSONObject(); try { b.put("path", full); } catch (Exception ig) {}
                ApiClient.request(BASE, MainActivity.token, "/server/files/decompress", "POST", b, (c, j) -> runOnUiThread(() -> {
                    // A success shows the server's "note" text when present, then reloads the
                    // listing.
                    if (c == 200) { toast(j.optString("note", "diekstrak")); load(); }
                    else toast(j.optString("error", "gagal extract"));
                }));
            }
        }).show();
    }

    /**
     * Short toast used for every status message on this screen.
     */
    private void toast(String s) { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); }
}
