/*
 * Drives the backup dialog opened from the main screen's Backups row and checks its effects on the
 * server folder. It covers the two-slot limit and freeing a slot by delete, a restore that
 * replaces the folder and updates the console, and a download whose URL serves a zip archive.
 */
package com.sytatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class BackupControllerTest {
    private MainActivity main;
    private Path dir;

    /** The main screen of a new account with a server and the given number of backups made. */
    private void server(int backups) throws Exception {
        String user = Panel.newUser();
        main = Panel.mainWithServer(user);
        dir = Panel.serverDir(user);
        // Backups are made directly through the API, so the dialog opens already showing the used
        // count.
        for (int i = 0; i < backups; i++) Panel.call(MainActivity.token, "/server/backup", "POST", new JSONObject());
    }

    /** The backups dialog from the main screen's Backup row, once it shows the given slot count. */
    private AlertDialog open(int used) throws Exception {
        main.findViewById(R.id.rowBackups).performClick();
        return Panel.dialogWith("Slot backup: " + used + "/2 terpakai");
    }

    private static TextView view(AlertDialog d, String text) {
        return Panel.findText(d.getWindow().getDecorView(), text);
    }

    @Test public void createUpToTwoSlotsThenDeleteFreesOne() throws Exception {
        server(0);
        view(open(0), "Buat backup baru").performClick();
        AlertDialog d = Panel.dialogWith("Slot backup: 1/2 terpakai");
        view(d, "Buat backup baru").performClick();
        d = Panel.dialogWith("Slot backup: 2/2 terpakai");
        // With both slots used, the create button reads "Slot penuh" and is disabled.
        assertFalse(view(d, "Slot penuh").isEnabled());

        view(d, "Hapus").performClick();
        Panel.dialogWith("Hapus backup?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d = Panel.dialogWith("Slot backup: 1/2 terpakai");
        assertTrue(view(d, "Buat backup baru").isEnabled());
    }

    @Test public void restoreBringsBackTheFolderAndRefreshesMain() throws Exception {
        server(1);
        // Written after the backup, so a correct restore must remove it.
        Files.write(dir.resolve("baru.txt"), "setelah backup".getBytes("UTF-8"));
        view(open(1), "Restore").performClick();
        Panel.dialogWith("World sekarang DIGANTI").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.toast("Restore berhasil — Start server untuk main");
        assertTrue(Files.notExists(dir.resolve("baru.txt")));
        assertTrue(Files.exists(dir.resolve("server.properties")));
        TextView console = main.findViewById(R.id.tvConsole);
        // Waited for, because the console updates only after the asynchronous refresh that follows
        // the restore.
        Panel.idleUntil(() -> console.getText().toString().contains("Dipulihkan dari backup-"));
    }

    @Test public void downloadEnqueuesTheArchiveUrl() throws Exception {
        server(1);
        view(open(1), "Download").performClick();
        Panel.toast("Download dimulai — cek notifikasi");
        ShadowDownloadManager dm = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        String url = shadowOf(dm.getRequest(0)).getUri().toString();
        // The download must point under the same API base the app uses.
        assertTrue(url, url.startsWith(MainActivity.API + "/"));
        try (InputStream in = new URL(url).openStream()) {
            // "PK" is the signature at the start of a zip archive.
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
    }
}
