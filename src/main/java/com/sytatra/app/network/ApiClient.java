/*
 * Sends JSON requests over HttpURLConnection on a shared three-thread pool and hands each caller a
 * status code and a JSONObject through a callback on the worker thread. request() and
 * readResponse() read responses the same way: they take the error stream for codes 400 and up,
 * join the body lines, parse JSON or fall back to an empty object, and copy a "detail" field into
 * "error". uploadFile() streams its input as a Base64 string inside a JSON body built by hand.
 * downloadToFile() scans a JSON response for its "b64" value and decodes it to disk piece by
 * piece. Each path calls the callback once, with status 0 when no response code was read.
 */
package com.sytatra.app.network;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * HTTP util tipis berbasis HttpURLConnection + thread pool. Semua panggilan
 * async & mengembalikan JSONObject via callback di thread background.
 */
public final class ApiClient {

    /** Callback hasil request. Dipanggil di WORKER thread — gunakan runOnUiThread. */
    public interface Callback {
        /**
         * statusCode stays 0 when the request failed before a response code was read, or when an
         * upload was refused for size.
         */
        void done(int statusCode, JSONObject response);
    }

    /** Callback progres upload. Dipanggil di worker thread (percent 0..99). */
    public interface ProgressCallback {
        void onProgress(int percent);
    }

    /**
     * All three entry points share this pool, so at most three transfers run at once and further
     * calls wait in its queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private ApiClient() {}

    public static void request(String baseUrl, String token, String path, String method,
                               JSONObject body, Callback callback) {
        // Uses a 20000 ms read timeout; the connect timeout is fixed at 10000 ms in the overload.
        request(baseUrl, token, path, method, body, 20000, callback);
    }

    public static void request(String baseUrl, String token, String path, String method,
                               JSONObject body, int readTimeoutMs, Callback callback) {
        EXECUTOR.execute(() -> {
            int status = 0;
            JSONObject result = new JSONObject();
            try {
                HttpURLConnection conn = (HttpURLConnection)
                        new URL(baseUrl + path).openConnection();
                // Content-Type is set to JSON even when no body is sent.
                conn.setRequestMethod(method);
                conn.setRequestProperty("Content-Type", "application/json");
                if (token != null) {
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                }
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(readTimeoutMs);

                // With a null body, no output stream is opened, so a GET sends nothing.
                if (body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }

                // getResponseCode() sends the request and waits for the status, so the body must
                // be fully written before this line.
                status = conn.getResponseCode();
                // Codes of 400 and above carry their body on the error stream, and
                // getInputStream() would throw for them.
                InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (is != null) {
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(is, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                    // If parsing fails, result stays the empty object from the start, so a
                    // non-JSON error page reaches the caller with its status but no "error" key.
                    try {
                        result = new JSONObject(sb.toString());
                    } catch (Exception ignored) {
                        // body bukan JSON — biarkan kosong
                    }
                } else if (status >= 400) {
                    // "error" is synthesized only when the server sent no body at all.
                    result.put("error", "HTTP " + status);
                }
                // Error bisa dibungkus dalam "detail". Format 1 = string
                // ({"detail":"…"}); format 2 = objek ({"detail":{"error":…,"message":…}}).
                // Normalkan supaya app selalu membaca "error" (dukung dua format).
                if (result.has("detail") && !result.has("error")) {
                    // opt() returns the raw value, so the instanceof checks below decide between
                    // the string and object formats. For example,
                    // {"detail":{"error":"E1","message":"m"}} gains errorCode "E1", error "E1: m"
                    // and message "m".
                    Object d = result.opt("detail");
                    if (d instanceof String) {
                        result.put("error", d);               // format string
                    } else if (d instanceof JSONObject) {
                        JSONObject de = (JSONObject) d;
                        if (de.has("error")) {                // format {error,message}
                            String code = de.optString("error");
                            result.put("errorCode", code);
                            if (de.has("message")) {
                                String msg = de.optString("message");
                                result.put("error", code + ": " + msg); // kode + pesan
                                result.put("message", msg);             // pesan saja
                            } else {
                                result.put("error", code);
                            }
                        } else if (de.has("message")) {
                            result.put("error", de.optString("message"));
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    // Any partly normalized result is discarded. status keeps whatever code had
                    // already been read before the failure.
                    result = new JSONObject();
                    result.put("error", "koneksi gagal: " + e.getMessage());
                } catch (Exception ignored) {
                    // JSONObject error tidak mungkin terjadi dengan key/value ini
                }
            }
            callback.done(status, result);
        });
    }

    /**
     * Upload file biner ke endpoint yang menerima {path, b64}. File di-stream
     * dari {@code in} (di-encode Base64 bertahap, RAM rendah); batas ukuran
     * 100MB. {@code remotePath} adalah lokasi tujuan file di server. Timeout
     * baca panjang (120 detik).
     */
    public static void uploadFile(String baseUrl, String token, String path,
                                  String remotePath, InputStream in, long length,
                                  ProgressCallback progress, Callback callback) {
        EXECUTOR.execute(() -> {
            int status = 0;
            JSONObject result;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                if (token != null) {
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                }
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(120000);
                conn.setDoOutput(true);

                // Checked before the output stream is opened, so an oversized file sends no body.
                // The early callback reports status 0, and the finally block still closes the
                // stream and disconnects.
                if (length > 100L * 1024 * 1024) {
                    result = new JSONObject();
                    result.put("error", "file terlalu besar (maks 100MB)");
                    try { in.close(); } catch (Exception ignored) {}
                    callback.done(0, result);
                    return;
                }
                // JSON dibentuk bertahap: {"path":…,"b64":"…base64…"}.
                // Payload 98304 byte (kelipatan 3) → Base64 tanpa padding di
                // tengah, sehingga potongan dapat digabung berurutan.
                long uploaded = 0;
                // Progress is throttled: after each report, the next one waits until another 512
                // KiB has been encoded.
                long nextProgressAt = 0;
                // The 64 KiB buffer batches the many small encoded writes. Closing the writer at
                // the end of the try flushes and ends the request body.
                try (Writer w = new BufferedWriter(
                        new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8), 65536)) {
                    w.write("{\"path\":");
                    // quote() escapes the remote path and wraps it in quotes, so any path yields
                    // valid JSON.
                    w.write(JSONObject.quote(remotePath));
                    w.write(",\"b64\":\"");
                    // 98304 = 3 × 32768, so each full chunk encodes to exactly 131072 Base64
                    // characters with no '=' padding.
                    byte[] buf = new byte[98304];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        // isi buffer penuh dulu agar padding hanya muncul di potongan terakhir
                        int r;
                        while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) n += r;
                        // Only a short final chunk can produce padding, which keeps the
                        // concatenated string decodable as one Base64 value.
                        w.write(Base64.encodeToString(buf, 0, n, Base64.NO_WRAP));
                        uploaded += n;
                        if (progress != null && length > 0 && uploaded >= nextProgressAt) {
                            // Worked example: with length 1,000,000 and 98304 bytes sent, this
                            // gives 9%. It is capped at 99 so that 100% is left to the callback.
                            int pct = (int) Math.min(99, (uploaded * 100) / length);
                            nextProgressAt = uploaded + 512 * 1024;
                            // Exceptions from the progress listener are swallowed so they cannot
                            // abort the upload.
                            try { progress.onProgress(pct); } catch (Exception ignored) {}
                        }
                    }
                    w.write("\"}");
                }
                // Read only after the try-with-resources has closed the writer, so the whole JSON
                // body has been sent.
                status = conn.getResponseCode();
                result = readResponse(conn, status);
            } catch (Exception e) {
                result = new JSONObject();
                try {
                    result.put("error", "koneksi gagal: " + e.getMessage());
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
                // conn is null only if openConnection() failed, and the input stream is closed
                // either way.
                if (conn != null) conn.disconnect();
            }
            callback.done(status, result);
        });
    }

    /**
     * Unduh file biner dari endpoint GET yang menghasilkan JSON berisi "b64",
     * decode Base64 bertahap langsung ke {@code dest} (RAM rendah → tahan
     * file besar).
     */
    public static void downloadToFile(String baseUrl, String token, String path,
                                      File dest, Callback callback) {
        EXECUTOR.execute(() -> {
            int status = 0;
            JSONObject result;
            HttpURLConnection conn = null;
            FileOutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/json");
                if (token != null) {
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                }
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(120000);
                status = conn.getResponseCode();
                // Error responses are parsed as JSON like request(), and dest is not touched.
                if (status >= 400) {
                    result = readResponse(conn, status);
                } else {
                    InputStream is = conn.getInputStream();
                    // On success the callback receives an empty object; the data lives only in
                    // dest.
                    result = new JSONObject();
                    if (is != null) {
                        // The file is created or truncated only after a success status arrives
                        // with a body stream.
                        out = new FileOutputStream(dest);
                        Reader r = new InputStreamReader(is, StandardCharsets.UTF_8);
                        char[] cbuf = new char[32768];
                        StringBuilder key = new StringBuilder();  // penyangga cari "b64"
                        StringBuilder buf = new StringBuilder();   // antre Base64
                        // State 0 searches for the key, 1 expects the opening quote, 2 collects
                        // Base64 characters, and 3 ignores everything after the closing quote.
                        int state = 0;
                        int nr;
                        while ((nr = r.read(cbuf)) > 0) {
                            for (int i = 0; i < nr; i++) {
                                char c = cbuf[i];
                                if (state == 0) {
                                    key.append(c);
                                    // Keeps a sliding window of the last six characters, so the
                                    // key is found only when written exactly as "b64": with no
                                    // space before the colon.
                                    if (key.length() > 6) key.deleteCharAt(0);
                                    if (key.toString().equals("\"b64\":")) { state = 1; key.setLength(0); }
                                } else if (state == 1) {
                                    if (c == '"') state = 2; // mulai nilai Base64
                                    else if (!Character.isWhitespace(c)) { key.setLength(0); key.append(c); state = 0; } // bukan b64, reset cari ulang
                                } else if (state == 2 && c == '"') { // akhir nilai Base64
                                    // Worked example: a tail of 10 characters gives pad 2, and
                                    // append("====", 2, 4) adds two '=' to reach 12.
                                    int pad = buf.length() % 4;  // lengkapi padding bila kurang
                                    if (pad > 0) { buf.append("====", pad, 4); }
                                    out.write(Base64.decode(buf.toString(), Base64.DEFAULT));
                                    buf.setLength(0);
                                    state = 3; // abaikan sisanya
                                } else if (state == 2) {
                                    buf.append(c);
                                    // 131072 is a multiple of 4, so each flushed block of pure
                                    // Base64 decodes to whole bytes without padding.
                                    if (buf.length() >= 128 * 1024) {
                                        out.write(Base64.decode(buf.toString(), Base64.DEFAULT));
                                        buf.setLength(0);
                                    }
                                }
                            }
                        }
                        // Handles a stream that ends inside the value, decoding whatever remains
                        // with the same padding completion.
                        if (state == 2 && buf.length() > 0) { // tanpa penutup kutip
                            int pad = buf.length() % 4;
                            if (pad > 0) buf.append("====", pad, 4);
                            out.write(Base64.decode(buf.toString(), Base64.DEFAULT));
                        }
                    }
                }
            } catch (Exception e) {
                // A partly written file is closed and deleted. Setting out to null keeps the
                // finally block from closing it again.
                if (out != null) {
                    try { out.close(); } catch (Exception ignored) {}
                    out = null;
                    //noinspection ResultOfMethodCallIgnored
                    dest.delete();
                }
                // status keeps any code already read, so callers must check for "error" as well as
                // the status.
                result = new JSONObject();
                try {
                    result.put("error", "koneksi gagal: " + e.getMessage());
                } catch (Exception ignored) {
                }
            } finally {
                if (out != null) {
                    try { out.close(); } catch (Exception ignored) {}
                }
                // The connection is released on every outcome, including errors.
                if (conn != null) conn.disconnect();
            }
            callback.done(status, result);
        });
    }

    /** Baca response (termasuk normalisasi "detail" seperti request()). */
    private static JSONObject readResponse(HttpURLConnection conn, int status) throws Exception {
        // Shared by uploadFile() and downloadToFile(); the checked exceptions from reading
        // propagate to their catch blocks.
        InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        JSONObject result;
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            try {
                result = new JSONObject(sb.toString());
            } catch (Exception ignored) {
                // Unlike request(), a parse failure explicitly produces a new empty object; the
                // result is the same.
                result = new JSONObject();
            }
        } else {
            result = new JSONObject();
            if (status >= 400) {
                result.put("error", "HTTP " + status);
            }
        }
        // Same "detail" normalization as in request(): string details become "error", and object
        // details fill "error", "errorCode" and "message".
        if (result.has("detail") && !result.has("error")) {
            Object d = result.opt("detail");
            if (d instanceof String) {
                result.put("error", d);
            } else if (d instanceof JSONObject) {
                JSONObject de = (JSONObject) d;
                if (de.has("error")) {
                    String code = de.optString("error");
                    result.put("errorCode", code);
                    if (de.has("message")) {
                        String msg = de.optString("message");
                        result.put("error", code + ": " + msg);
                        result.put("message", msg);
                    } else {
                        result.put("error", code);
                    }
                } else if (de.has("message")) {
                    result.put("error", de.optString("message"));
                }
            }
        }
        return result;
    }
}
