package com.sytatra.ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for a rewarded-ad service, which is not rebuilt here: a plain dialog takes the ad's
 * place, and closing it reports the reward.
 */
public final class RewardedAdStandIn {
    private RewardedAdStandIn() {}

    public static void show(Activity activity, Runnable onReward) {
        new AlertDialog.Builder(activity).setTitle("Iklan")
                .setMessage("(tempat iklan)")
                .setCancelable(false)
                .setPositiveButton("Tutup", (d, w) -> onReward.run())
                .show();
    }
}
