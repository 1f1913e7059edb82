/*
 * Drives the ad network's interstitial through InterstitialState values. loadAd moves it to
 * LOADING, and the network's callbacks move it on: onLoaded to LOADED, onFailed to FAILED,
 * onClosed back to IDLE. Those callbacks also release any action that showAdThen holds, through
 * finishAfterFailure or finishAfterClose.
 */
package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper, on the ad network's interstitial. It registers the audio receiver,
 * one for the process, when it is created.
 */
public class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.InterstitialListener {
    private final AdNetwork.Interstitial interstitial;
    private int state = InterstitialState.IDLE;

    public InterstitialHelper(Context context) {
        appContext = context.getApplicationContext();
        interstitial = new AdNetwork.Interstitial(appContext, this);
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        // The receiver field is shared, so a second helper does not register a second receiver.
        if (audioReceiver == null) {
            audioReceiver = new AudioServiceReceiver();
            localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        }
    }

    @Override
    protected boolean shouldShow() {
        return adsEnabled;
    }

    @Override
    protected boolean showAd(Activity activity) {
        // Nothing is shown before the network reports the ad loaded; false tells the caller that
        // no ad went up.
        if (!isLoaded()) {
            return false;
        }
        interstitial.show(activity);
        return true;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isLoaded() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isAvailable() {
        return shouldShow() && isLoaded();
    }

    @Override
    protected void loadAd() {
        // A load that is already running is not started again.
        if (state != InterstitialState.LOADING) {
            state = InterstitialState.LOADING;
            interstitial.load();
        }
    }

    @Override
    public void onLoaded() {
        state = InterstitialState.LOADED;
    }

    @Override
    public void onFailed() {
        state = InterstitialState.FAILED;
        finishAfterFailure();
    }

    @Override
    public void onClosed() {
        // The dismissal is reported and the held action is run before the state drops back to
        // IDLE.
        onAdDismissed();
        finishAfterClose();
        state = InterstitialState.IDLE;
    }
}
