/*
 * Drives FilesActivity, opened from the main screen's Files row, against a real server folder on
 * disk. It checks the listing order, folder navigation and search, then making folders and files,
 * editing text, upload, download, rename, delete and zip extraction. Each test checks what the
 * list shows and also what is actually in dir.
 */
package com.sytatra.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {
    private FilesActivity files;
    private Path dir;

    private MainActivity main;

    /** A new account with a game server, on the main screen; dir is the server's folder. */
    private void server() throws Exception {
        String user = Panel.newUser();
        main = Panel.mainWithServer(user);
        dir = Panel.serverDir(user);
    }

    /** Files opened from the main screen's File row, with its first listing loaded. */
    private void show() throws Exception {
        main.findViewById(R.id.rowFiles).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        files = Robolectric.buildActivity(FilesActivity.class, it).setup().get();
        // The first listing has loaded once server.properties appears.
        Panel.idleUntil(() -> names().contains("server.properties"));
    }

    private void write(String name, String text) throws Exception {
        Files.write(dir.resolve(name), text.getBytes("UTF-8"));
    }

    /** The names in the list, in the order shown. */
    private List<String> names() {
        LinearLayout list = files.findViewById(R.id.listContainer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.itemName);
            // A row's text is a prefix, two spaces, then the name. The limit of 2 keeps any later
            // double spaces inside the name, so "X  a b.txt" gives "a b.txt". Rows without an
            // itemName view are skipped.
            if (name != null) out.add(name.getText().toString().split("  ", 2)[1]);
        }
        return out;
    }

    private View row(String name) {
        LinearLayout list = files.findViewById(R.id.listContainer);
        // Uses the name's position in names() as the child index.
        return list.getChildAt(names().indexOf(name));
    }

    private String path() { return ((TextView) files.findViewById(R.id.tvPath)).getText().toString(); }

    /** Long press on a row, then the menu item at index. */
    private void menu(String name, int item) {
        row(name).performLongClick();
        // As used in these tests, menu item 0 downloads, 1 renames, 2 deletes and 3 extracts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test public void listFoldersFirstEnterUpSearchAndLeaveAtRoot() throws Exception {
        server();
        write("a.txt", "x");
        show();
        // Folders come first, then files sorted by name; "worlds" is the only folder here.
        assertEquals(Arrays.asList("worlds", "a.txt", "permissions.json", "players.txt", "server.properties"), names());
        row("worlds").performClick();
        Panel.idleUntil(() -> names().equals(Arrays.asList("Bedrock level")));
        // The path is shown with a leading and trailing slash.
        assertEquals("/worlds/", path());
        files.findViewById(R.id.btnUp).performClick();
        Panel.idleUntil(() -> names().contains("a.txt"));
        assertEquals("/", path());
        row("worlds").performClick();
        // Up is pressed while the worlds listing is still in flight; the late answer must not
        // replace the root listing.
        files.findViewById(R.id.btnUp).performClick(); // before the folder's listing answers
        Panel.idleUntil(() -> "/".equals(path()) && names().contains("a.txt"));
        ((EditText) files.findViewById(R.id.etSearch)).setText("PROP");
        // "PROP" matches server.properties, so search ignores case and filters at once, with no
        // waiting.
        assertEquals(Arrays.asList("server.properties"), names());
        files.findViewById(R.id.btnBack).performClick();
        // Back at the root closes the screen.
        assertTrue(files.isFinishing());
    }

    @Test public void newFolderAndNewFileWithContentAndBadNameRefused() throws Exception {
        server();
        show();
        files.findViewById(R.id.btnMkdir).performClick();
        AlertDialog d = Panel.dialogWith("Folder baru");
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("maps");
        // The dialog's first child is its name field.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.idleUntil(() -> names().contains("maps"));
        assertTrue(Files.isDirectory(dir.resolve("maps")));

        files.findViewById(R.id.btnNewFile).performClick();
        d = Panel.dialogWith("File baru");
        ViewGroup box = (ViewGroup) shadowOf(d).getView();
        ((EditText) box.getChildAt(0)).setText("catatan.txt");
        ((EditText) box.getChildAt(1)).setText("halo dunia");
        // The first field holds the name and the second the initial content.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.idleUntil(() -> names().contains("catatan.txt"));
        assertEquals("halo dunia", Panel.read(dir.resolve("catatan.txt")));

        files.findViewById(R.id.btnMkdir).performClick();
        d = Panel.dialogWith("Folder baru");
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("../luar");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A name that climbs out with ".." is refused with a toast.
        Panel.toast("nama tidak valid");
    }

    @Test public void textFileIsEditedAndSavedBinaryOffersDownload() throws Exception {
        server();
        write("catatan.txt", "lama");
        write("logo.png", "PNG");
        show();
        row("catatan.txt").performClick();
        // The editor dialog appears only after the file's content has loaded.
        Panel.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Panel.findText(editor, "lama").setText("baru\nbaris dua");
        Panel.findText(editor, "SIMPAN").performClick();
        Panel.toast("Tersimpan");
        assertEquals("baru\nbaris dua", Panel.read(dir.resolve("catatan.txt")));
        // Dismissed, so the next latest-dialog lookup finds the binary file's dialog.
        ShadowDialog.getLatestDialog().dismiss();

        row("logo.png").performClick();
        // A file treated as binary shows a notice instead of an editor and offers Download as the
        // neutral button.
        AlertDialog d = Panel.dialogWith("(file biner");
        assertEquals("Download", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test public void pickedDocumentIsUploadedToTheCurrentFolder() throws Exception {
        server();
        show();
        row("worlds").performClick();
        Panel.idleUntil(() -> "/worlds/".equals(path()) && names().contains("Bedrock level"));
        // A fixed seed keeps the data the same on every run, and the upload is compared byte for
        // byte.
        byte[] data = new byte[300_000];
        new Random(7).nextBytes(data);
        Uri doc = Uri.parse("content://com.example.docs/document/42");
        // The resolver serves these bytes for the picked document.
        shadowOf(files.getContentResolver()).registerInputStreamSupplier(doc, () -> new ByteArrayInputStream(data));
        // The cursor answers DISPLAY_NAME at column 0 with "peta.mcworld", and that name is what
        // the upload uses.
        shadowOf(files.getContentResolver()).setCursor(doc, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return "peta.mcworld"; }
            @Override public void close() {}
        });
        files.findViewById(R.id.btnUpload).performClick();
        Intent pick = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Stands in for the system picker returning the document.
        shadowOf(files).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
        Panel.idleUntil(() -> names().contains("peta.mcworld"));
        // Lands in worlds because that is the folder open when uploading.
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("worlds/peta.mcworld")));
    }

    @Test public void downloadKeepsTheServerBytes() throws Exception {
        server();
        byte[] data = new byte[200_000];
        new Random(3).nextBytes(data);
        Files.write(dir.resolve("world.bin"), data);
        show();
        menu("world.bin", 0);
        // Download completion is reported by a toast starting with "Tersimpan: ".
        Panel.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Tersimpan: "));
        // The file is saved under a "files" folder in the app's external files directory.
        assertArrayEquals(data, Files.readAllBytes(new File(files.getExternalFilesDir(null), "files/world.bin").toPath()));
    }

    @Test public void longPressRenameDeleteAndExtractZip() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A one-entry zip whose file sits inside a "paket" folder.
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("paket/manifest.json"));
            z.write("{}".getBytes("UTF-8"));
        }
        server();
        write("a.txt", "isi");
        Files.write(dir.resolve("addon.zip"), zip.toByteArray());
        show();
        menu("a.txt", 1);
        AlertDialog d = Panel.dialogWith("Rename");
        ((EditText) shadowOf(d).getView()).setText("b.txt");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.idleUntil(() -> names().contains("b.txt") && !names().contains("a.txt"));
        assertEquals("isi", Panel.read(dir.resolve("b.txt")));

        menu("b.txt", 2);
        Panel.dialogWith("Hapus b.txt?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.idleUntil(() -> names().contains("addon.zip") && !names().contains("b.txt"));
        assertTrue(Files.notExists(dir.resolve("b.txt")));

        menu("addon.zip", 3);
        // Extraction unpacks into the current folder, so the "paket" folder appears in the list.
        Panel.idleUntil(() -> names().contains("paket"));
        assertEquals("{}", Panel.read(dir.resolve("paket/manifest.json")));
    }
}
