/*
 * Checks the login screen against panel accounts. It covers a good login typed in upper case with
 * a leading space, a wrong password showing the server's text, an empty form being refused, and a
 * registration result opening the main screen.
 */
package com.sytatra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Clears the static token so a login from one test cannot leak into the next.
     */
    @Before public void noToken() { MainActivity.token = null; }

    private static LoginActivity login(String user, String pass) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etUser)).setText(user);
        ((EditText) a.findViewById(R.id.etPass)).setText(pass);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    private static void assertOpensMain(LoginActivity a) throws Exception {
        // toMain finishes the activity right after starting MainActivity, so finishing marks
        // success.
        Panel.idleUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void goodLoginStoresTokenAndOpensMain() throws Exception {
        String user = Panel.newUser();
        Panel.account(user);
        // The leading space and upper case must still match, because the activity trims and
        // lowercases the name.
        LoginActivity a = login(" " + user.toUpperCase(), "rahasia1");
        assertOpensMain(a);
        // The token in memory and the persisted copy must be the same.
        assertEquals(MainActivity.token, a.getSharedPreferences("bh", Context.MODE_PRIVATE).getString("token", "none"));
    }

    @Test public void wrongPasswordShowsTheServerMessage() throws Exception {
        String user = Panel.newUser();
        Panel.account(user);
        login(user, "salah123");
        Panel.idleUntil(() -> "Username atau password salah".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void registeredAccountOpensMain() throws Exception {
        LoginActivity a = login("", "");
        // Empty fields are refused before any request is sent.
        assertEquals("Isi username dan password", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnRegister).performClick();
        Intent reg = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        // Simulates RegisterActivity's 789 answer without running that screen.
        shadowOf(a).receiveResult(reg, 789, null);
        assertOpensMain(a);
    }
}
