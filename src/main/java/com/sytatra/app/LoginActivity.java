/*
 * Signs a user in by posting the trimmed, lowercased username and the password to the backend's
 * /login. A 200 answer carrying a token stores it both in MainActivity's static token and in the
 * "bh" preferences, then opens the main screen and closes this one. A busy flag, together with a
 * dimmed and disabled button, stops a second tap from sending another request while one is
 * pending. Registration runs as a child activity, and its result code 789 also leads to the main
 * screen.
 */
package com.sytatra.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytatra.app.databinding.ActivityLoginBinding;
import com.sytatra.app.network.ApiClient;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final int REQ_REGISTER = 1;
    private boolean busy = false;

    @Override protected void onCreate(Bundle b) {
        SharedPreferences p = getSharedPreferences("bh", MODE_PRIVATE);
        // Called before super.onCreate, so the first layout already uses the stored light or dark
        // choice.
        MainActivity.applyNightMode(p);
        super.onCreate(b);
        ActivityLoginBinding lb = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(lb.getRoot());

        lb.btnLogin.setOnClickListener(v -> {
            // Drops taps while a login request is still waiting for its answer.
            if (busy) return;
            // Trimmed and lowercased as RegisterActivity does, so "Bob_1 " logs in as "bob_1".
            String un = lb.etUser.getText().toString().trim().toLowerCase();
            String pw = lb.etPass.getText().toString();
            if (un.isEmpty() || pw.isEmpty()) { toast("Isi username dan password"); return; }
            busy = true; lb.btnLogin.setEnabled(false); lb.btnLogin.setAlpha(0.45f);
            JSONObject bd = new JSONObject();
            try { bd.put("username", un); bd.put("password", pw); } catch (Exception ig) {}
            // No token is sent because the user is not signed in yet. The answer arrives on
            // ApiClient's thread, so it is moved to the UI thread before any view is touched.
            ApiClient.request(MainActivity.API, null, "/login", "POST", bd, (c, j) -> runOnUiThread(() -> {
                // Re-enabled on every answer, success or failure, so a failed attempt can be
                // retried.
                busy = false; lb.btnLogin.setEnabled(true); lb.btnLogin.setAlpha(1f);
                if (c == 200 && j.has("token")) {
                    MainActivity.token = j.optString("token");
                    p.edit().putString("token", MainActivity.token).apply();
                    toMain();
                } else if (c != 429 || !MainActivity.showRateLimitedToast(this, j)) {
                    toast(MainActivity.errDisp(j, "Gagal masuk (" + c + ")"));
                }
            }));
        });
        // Started for a result so that onActivityResult can match REQ_REGISTER.
        lb.btnRegister.setOnClickListener(v -> startActivityForResult(new Intent(this, RegisterActivity.class), REQ_REGISTER));
        lb.btnTheme.setOnClickListener(v -> MainActivity.toggleTheme(this));
    }

    @Override protected void onActivityResult(int rc, int res, Intent data) {
        super.onActivityResult(rc, res, data);
        // RegisterActivity answers 789 once an account is made and its token is set.
        if (rc == REQ_REGISTER && res == 789) toMain();
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means Back from the main screen leaves the app instead of returning to
        // login.
        finish();
    }

    private void toast(String s) { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); }
}
