/*
 * Keeps four server-driven settings in a static map of strings, seeded from saved preferences by
 * initCache and refreshed from /config by cfgFetch. The caller supplies the network call through
 * Fetcher. After a successful fetch the values are written to preferences "bh" first and then read
 * back into the map, so map and storage agree. cfgText and cfgBool read the map, falling back to a
 * caller default.
 */
package com.sytatra.app.config;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RemoteConfig {
    /**
     * Booleans are stored as "true" or "false" strings; a ConcurrentHashMap lets a fetch callback
     * update entries while other threads read them.
     */
    static final ConcurrentHashMap<String, String> CFG = new ConcurrentHashMap<>();

    public interface Result { void done(int code, JSONObject json); }
    public interface Fetcher { void fetch(String path, String method, JSONObject body, Result cb); }

    private RemoteConfig() {}

    /**
     * Until this runs, cfgText and cfgBool return their defaults; a missing text preference is
     * cached as "", which cfgText also treats as unset.
     */
    public static void initCache(android.content.SharedPreferences p) {
        CFG.put("ad_bonus_text", p.getString("cfg_ad_bonus_text", ""));
        CFG.put("expired_text", p.getString("cfg_expired_text", ""));
        CFG.put("announcement", p.getString("cfg_announcement", ""));
        CFG.put("broken_dialog_enabled", String.valueOf(p.getBoolean("cfg_broken_dialog", true)));
    }

    public static void cfgFetch(android.content.Context context, Fetcher fetcher) {
        fetcher.fetch("/config", "GET", null, (code, j) -> {
            // Any non-200 reply leaves both the map and the preferences unchanged.
            if (code != 200) return;
            android.content.SharedPreferences p = context.getSharedPreferences("bh", android.content.Context.MODE_PRIVATE);
            // A key missing from the reply keeps the cached value; the built-in text is used only
            // if the key was never cached, because a cached "" is returned as is. A missing
            // broken_dialog_enabled resets to true rather than keeping the old value, and a null
            // announcement keeps the cached one.
            p.edit()
                .putString("cfg_ad_bonus_text", j.optString("ad_bonus_text", CFG.getOrDefault("ad_bonus_text", "Nonton iklan buat dapat tambahan waktu, lalu tekan tombol Start lagi.")))
                .putString("cfg_expired_text", j.optString("expired_text", CFG.getOrDefault("expired_text", "Waktu habis — nonton iklan untuk tambahan waktu, atau tunggu reset jam 04:00 WITA.")))
                .putBoolean("cfg_broken_dialog", j.optBoolean("broken_dialog_enabled", true))
                .putString("cfg_announcement", (j.has("announcement") && !j.isNull("announcement")) ? j.optString("announcement") : CFG.getOrDefault("announcement", ""))
                .apply();
            // Read back from the preferences just edited; apply() updates their in-memory copy at
            // once, so these reads see the new values.
            CFG.put("ad_bonus_text", p.getString("cfg_ad_bonus_text", ""));
            CFG.put("expired_text", p.getString("cfg_expired_text", ""));
            CFG.put("announcement", p.getString("cfg_announcement", ""));
            CFG.put("broken_dialog_enabled", String.valueOf(p.getBoolean("cfg_broken_dialog", true)));
        });
    }

    public static String cfgText(String k, String d) {
        String v = CFG.get(k);
        // For example, a cached "" returns d.
        return (v == null || v.isEmpty()) ? d : v;
    }

    public static boolean cfgBool(String k, boolean d) {
        String v = CFG.get(k);
        // Anything other than "true", ignoring case, parses as false; only a missing key gives d.
        return v != null ? Boolean.parseBoolean(v) : d;
    }
}
