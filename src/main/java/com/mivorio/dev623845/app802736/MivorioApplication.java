/*
 * Holds the process-wide application instance and its single interstitial helper.
 */
package com.mivorio.dev623845.app802736;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * The one interstitial helper; IntentHelper.launch runs each launch through it.
     */
    InterstitialHelperBase interstitialHelper;

    public static MivorioApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        interstitialHelper = new InterstitialHelper(this);
    }

    @Override
    public void onTerminate() {
        // Unregisters the shared audio receiver so it stops getting broadcasts.
        InterstitialHelperBase.unregisterAudioReceiver();
        super.onTerminate();
    }
}
