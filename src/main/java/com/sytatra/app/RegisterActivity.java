/*
 * Shows a sign-up form, checks its fields locally, then posts email, username and password to
 * /register through ApiClient. A busy flag and a disabled button block repeat submits until the
 * reply arrives, and the reply is handled on the UI thread. On success the returned token is
 * stored in MainActivity.token and in shared preferences "bh", and the activity finishes with
 * result code 789.
 */
package com.sytatra.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sytatra.app.databinding.ActivityRegisterBinding;
import com.sytatra.app.network.ApiClient;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Set just before the request and cleared in its callback; taps in between are ignored.
     */
    private boolean busy = false;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        ActivityRegisterBinding rb = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(rb.getRoot());

        rb.btnGo.setOnClickListener(v -> {
            if (busy) return;
            String em = rb.etEmail.getText().toString().trim().toLowerCase();
            String un = rb.etUname.getText().toString().trim().toLowerCase();
            String pw = rb.etPass.getText().toString();
            if (em.isEmpty() || !em.contains("@"))  { toast("Isi email yang valid"); return; }
            // Checked after lowercasing, so "Ab_1" passes as "ab_1", while "ab" fails for having
            // only two characters.
            if (!un.matches("[a-z0-9_]{3,20}"))     { toast("Username gak valid: 3-20 huruf kecil/angka/underscore"); return; }
            if (pw.length() < 6)                    { toast("Password minimal 6 karakter"); return; }
            busy = true; rb.btnGo.setEnabled(false); rb.btnGo.setAlpha(0.45f); rb.btnGo.setText("Membuat akun…");
            org.json.JSONObject bd = new org.json.JSONObject();
            try { bd.put("email", em); bd.put("username", un); bd.put("password", pw); } catch (Exception ig) {}
            // The button is restored before the reply is examined, so it comes back on every
            // outcome.
            ApiClient.request(MainActivity.API, MainActivity.token, "/register", "POST", bd, (c, j) -> runOnUiThread(() -> {
                busy = false; rb.btnGo.setEnabled(true); rb.btnGo.setAlpha(1f); rb.btnGo.setText("Buat Akun");
                // A 200 without a token falls through to the last branch.
                if (c == 200 && j.has("token")) {
                    MainActivity.token = j.optString("token");
                    getSharedPreferences("bh", MODE_PRIVATE).edit().putString("token", MainActivity.token).apply();
                    toast("Akun dibuat — selamat datang!");
                    setResult(789); finish();
                } else if (c == 429) {
                    // If the rate-limit helper returns false, a message built from the reply is
                    // shown instead.
                    if (!MainActivity.showRateLimitedToast(this, j)) toast(MainActivity.errDisp(j, "Gagal membuat akun (" + c + ")"));
                } else {
                    String er = j.optString("error", "gagal (" + c + ")");
                    // A detail field wins over error; with neither, the text carries the status
                    // code.
                    toast(j.has("detail") ? j.optString("detail") : er);
                }
            }));
        });
        rb.tvToLogin.setOnClickListener(v -> finish());
    }

    private void toast(String s) { android.widget.Toast.makeText(this, s, android.widget.Toast.LENGTH_SHORT).show(); }
}
