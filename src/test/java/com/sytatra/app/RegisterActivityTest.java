/*
 * Robolectric tests of RegisterActivity. fill types an email, a username and a password into the
 * form and clicks the submit button, so tests can check both the local check and the server path.
 * A good registration stores the token in MainActivity.token and in the "bh" preferences, then
 * finishes with result code 789. A second registration with the same name gets the server's
 * message as a toast.
 */
package com.sytatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * The static token is shared by all tests, so it is cleared to keep earlier logins out of
     * these results.
     */
    @Before public void noToken() { MainActivity.token = null; }

    private static RegisterActivity fill(String email, String user, String pass) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etEmail)).setText(email);
        ((EditText) a.findViewById(R.id.etUname)).setText(user);
        ((EditText) a.findViewById(R.id.etPass)).setText(pass);
        a.findViewById(R.id.btnGo).performClick();
        return a;
    }

    @Test public void usernameOutsideTheRuleIsRefusedAndNothingSent() {
        // "ab" is under three characters, so it is refused before any request, and the button
        // stays enabled with its usual label.
        RegisterActivity a = fill("ana@example.com", "ab", "rahasia1");
        assertEquals("Username gak valid: 3-20 huruf kecil/angka/underscore", ShadowToast.getTextOfLatestToast());
        TextView go = a.findViewById(R.id.btnGo);
        assertTrue(go.isEnabled());
        assertEquals("Buat Akun", go.getText().toString());
    }

    @Test public void registerStoresTokenAndAnswers789ThenTakenNameShowsServerMessage() throws Exception {
        String user = Panel.newUser();
        // The username is sent padded with spaces and in upper case. It still succeeds, and the
        // plain lowercase name is then refused as taken, so both forms count as the same name.
        RegisterActivity a = fill(user + "@example.com", " " + user.toUpperCase() + " ", "rahasia1");
        Panel.idleUntil(a::isFinishing);
        assertEquals(789, shadowOf(a).getResultCode());
        assertNotNull(MainActivity.token);
        assertEquals(MainActivity.token, a.getSharedPreferences("bh", Context.MODE_PRIVATE).getString("token", null));

        // A new activity with the same username but a different email and password reaches the
        // server, which answers with the taken-name message.
        fill("other@example.com", user, "rahasia2");
        Panel.idleUntil(() -> "Username sudah dipakai".equals(ShadowToast.getTextOfLatestToast()));
    }
}
