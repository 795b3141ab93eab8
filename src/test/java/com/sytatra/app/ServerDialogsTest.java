/*
 * Robolectric tests open the players and settings dialogs from MainActivity on an account with a
 * server, after writing files into its server folder. They then check what the dialogs show and
 * what their actions write back. The players list reads players.txt and permissions.json, and
 * saving settings writes server.properties.
 */
package com.sytatra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDialogsTest {
    @Test public void playersShowOpStateAndJadiOpWritesPermissions() throws Exception {
        String user = Panel.newUser();
        MainActivity main = Panel.mainWithServer(user);
        Path dir = Panel.serverDir(user);
        // Each players.txt line is name,xuid, and permissions.json marks only Alex as operator.
        Files.write(dir.resolve("players.txt"), "Steve,2535400000001\nAlex,2535400000002\n".getBytes("UTF-8"));
        Files.write(dir.resolve("permissions.json"), "[{\"permission\":\"operator\",\"xuid\":\"2535400000002\"}]".getBytes("UTF-8"));
        main.findViewById(R.id.rowPlayers).performClick();
        // Steve shows with the 👤 prefix as a non-operator and Alex with ⭐ as an operator.
        View list = Panel.dialogWith("👤 Steve").getWindow().getDecorView();
        assertTrue(Panel.findText(list, "⭐ Alex") != null);
        // Only Steve can have a "Jadi OP" button, since none remain after the click. The list
        // reopens with Steve starred and his xuid written into permissions.json.
        Panel.findText(list, "Jadi OP").performClick();
        View after = Panel.dialogWith("⭐ Steve").getWindow().getDecorView();
        assertTrue(Panel.findText(after, "Jadi OP") == null);
        assertTrue(Panel.read(dir.resolve("permissions.json")).contains("2535400000001"));
    }

    @Test public void settingsSaveToServerProperties() throws Exception {
        String user = Panel.newUser();
        MainActivity main = Panel.mainWithServer(user);
        Path dir = Panel.serverDir(user);
        // A second world folder gives the world picker a second entry.
        Files.createDirectory(dir.resolve("worlds/Dunia Kedua"));
        main.findViewById(R.id.rowProps).performClick();
        AlertDialog props = Panel.dialogWith("Pengaturan (perlu restart)");
        View form = props.getWindow().getDecorView();
        // Rows are found by their current text, so each click toggles cheats or opens a picker
        // while the form keeps its other fields.
        Panel.findText(form, "⚪  Cheat mati").performClick();
        Panel.findText(form, "▸  survival").performClick();
        // Item 1 of the game mode picker must save as gamemode=creative.
        shadowOf(Panel.dialogWith("adventure")).clickOnItem(1);
        Panel.findText(form, "🌍  Bedrock level").performClick();
        // Item 1 of the world picker is the new folder, saved as level-name=Dunia Kedua.
        shadowOf(Panel.dialogWith("Pilih dunia")).clickOnItem(1);
        // The name field is found by its current value, the server name, which is the username
        // used as the sub.
        Panel.findText(form, user).setText("Server Baru");
        props.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.toast("Tersimpan! Restart untuk terapkan");
        String saved = Panel.read(dir.resolve("server.properties"));
        for (String line : new String[]{"server-name=Server Baru", "gamemode=creative", "allow-cheats=true", "level-name=Dunia Kedua"}) {
            // Each line is matched with its trailing newline, so a longer value such as
            // "server-name=Server Baru2" would not pass.
            assertTrue(saved, saved.contains(line + "\n"));
        }
    }
}
