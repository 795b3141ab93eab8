package com.sytatra.app.data;

import android.os.Handler;
import android.os.Looper;

import com.sytatra.app.network.ApiClient;

import org.json.JSONObject;

/** Owns server/account/status/power/create orchestration outside UI. */
public final class ServerController {
    /**
     * Receives every result; codes and JSON are passed through unchanged, and the controller keeps
     * no server state of its own.
     */
    public interface Host {
        void onBusyChanged(boolean busy);
        void onServerMe(long generation, int code, JSONObject json);
        void onServerStatus(long generation, int code, JSONObject json);
        void onPowerResult(int code, JSONObject json, String action);
        void onPowerState(boolean startExpected, int attempt, int code, JSONObject json);
        void onCreateResult(int code, JSONObject json);
        void onControllerError(Throwable error);
    }

    private final String api;
    private final String token;
    private final Host host;
    /**
     * Delays between status polls are posted here, so each follow-up poll starts on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each flag guards its own operation, so a power action and a create can run at the same time;
     * both are reported through the one onBusyChanged.
     */
    private volatile boolean powerBusy, createBusy;
    /**
     * Tags the replies of a refresh so the host can drop replies from an older one with
     * isCurrentRefresh.
     */
    private volatile long refreshGeneration;

    public ServerController(String api, String token, Host host) {
        this.api = api;
        this.token = token;
        this.host = host;
    }

    public long beginRefresh() {
        return ++refreshGeneration;
    }

    public boolean isCurrentRefresh(long generation) {
        return generation == refreshGeneration;
    }
    public boolean isPowerBusy() { return powerBusy; }

    /**
     * Both requests carry the same generation and may reply in either order.
     */
    public void refresh() {
        long generation = beginRefresh();
        request("/me", "GET", null, (code, json) -> host.onServerMe(generation, code, json));
        request("/server/status", "GET", null, (code, json) -> host.onServerStatus(generation, code, json));
    }

    public void power(String action) {
        // A second power call while one is in flight is ignored.
        if (powerBusy) return;
        powerBusy = true; host.onBusyChanged(true);
        JSONObject body = new JSONObject();
        try { body.put("action", action); } catch (Exception ignored) {}
        request("/server/power", "POST", body, (code, json) -> {
            // Any reply but 200, a locked 423 included, releases busy without polling, so Start can
            // be pressed again once time is added.
            if (code != 200) {
                powerBusy = false; host.onBusyChanged(false); host.onPowerResult(code, json, action);
                return;
            }
            host.onPowerResult(code, json, action);
            // start and restart wait until the server reports running; any other action waits for
            // an offline state.
            pollPowerState("start".equals(action) || "restart".equals(action), 0);
        });
    }

    /**
     * Polls /server/status every 3 seconds. tries counts from 0, so at most ten status requests
     * are made; the delay before the eleventh call ends the wait about 30 seconds after polling
     * began, releasing busy even if the target state never came.
     */
    private void pollPowerState(boolean startExpected, int tries) {
        // Stops the chain once busy has been released.
        if (!powerBusy) return;
        if (tries >= 10) { powerBusy = false; host.onBusyChanged(false); return; }
        request("/server/status", "GET", null, (code, json) -> {
            // The host sees every poll reply, failed ones included, before completion is decided.
            host.onPowerState(startExpected, tries, code, json);
            if (!powerBusy) return;
            boolean running = code == 200 && json.optBoolean("running");
            String state = code == 200 ? json.optString("state", "") : "";
            // Non-200 replies never count as done. Stop-type completion also needs tries of at
            // least 2, so the third poll, about 6 seconds in, is the earliest that can finish it.
            boolean done = startExpected ? running : (tries >= 2 && "offline".equals(state) && !running);
            if (done) { powerBusy = false; host.onBusyChanged(false); }
            else handler.postDelayed(() -> pollPowerState(startExpected, tries + 1), 3000);
        });
    }

    public void create(String subdomain) {
        if (createBusy) return;
        createBusy = true; host.onBusyChanged(true);
        JSONObject body = new JSONObject();
        try { body.put("sub", subdomain); } catch (Exception ignored) {}
        request("/server/create", "POST", body, (code, json) -> {
            // Busy is released on any reply, success or failure.
            createBusy = false; host.onBusyChanged(false); host.onCreateResult(code, json);
        });
    }

    /**
     * 423 is the locked reply that power() already handles through its non-200 branch.
     */
    public static boolean isPowerLocked(int code) { return code == 423; }
    public static boolean isInstallingHint(JSONObject status, String state) {
        return status != null && status.optBoolean("installing_hint") && "offline".equals(state);
    }
    public static boolean isStartFailed(String state) { return "start_failed".equals(state); }

    private interface Result { void done(int code, JSONObject json); }

    /**
     * An exception thrown while starting a request goes to onControllerError; no result callback
     * follows it.
     */
    private void request(String path, String method, JSONObject body, Result result) {
        try {
            ApiClient.request(api, token, path, method, body, result::done);
        } catch (Throwable error) {
            host.onControllerError(error);
        }
    }
}
