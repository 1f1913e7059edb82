/*
 * Starts activities in a way that gives an interstitial the chance to come first.
 */
package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.content.Intent;

public final class IntentHelper {
    private IntentHelper() {
    }

    /**
     * Starts the activity through the interstitial helper: at once when no ad is shown, after the
     * ad when one is.
     */
    public static void launch(final Activity activity, final Intent intent) {
        InterstitialHelperBase helper = MivorioApplication.getInstance().interstitialHelper;
        boolean adPending = helper.showAdThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        // When showAdThen reports an ad pending, the ad is put on screen here; the launch itself
        // stays with the runnable given to showAdThen.
        if (adPending) {
            helper.showAd(activity);
        }
    }
}
