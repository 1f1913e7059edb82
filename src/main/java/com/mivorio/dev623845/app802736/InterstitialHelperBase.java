package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase
{
	boolean adsEnabled = true;
    static Context appContext;

    /**
     * The audio item recorded from the last pause event received while awaitingPausedItem was set.
     */
    static AudioItem lastAudioItem;

    /**
     * Whether the next received pause event should record its audio item.
     */
    static boolean awaitingPausedItem;

    /**
     * The receiver registered for audio state changes.
     */
    static AudioServiceReceiver audioReceiver;

    static LocalBroadcastManager localBroadcastManager;

    /**
     * Unregister the broadcast receiver that listens for audio events.
     */
    static void unregisterAudioReceiver()
    {
        if (audioReceiver != null)
        {
            try
            {
                // Remove the receiver from the local broadcast manager
                localBroadcastManager.unregisterReceiver(audioReceiver);
            }
            catch (IllegalArgumentException e)
            {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            // The field is cleared even after a caught exception, so a second call does nothing.
            audioReceiver = null;
        }
    }

    /**
     * Records the paused audio item when a pause event is awaited.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                // Read the new playback state
                String state = intent.getStringExtra("");
                // valueOf throws for a missing name or one that matches no constant.
                AudioService.State newState = AudioService.State.valueOf(state);

                switch (newState)
                {
                    case Paused:
                    // Only the first pause after awaitingPausedItem is set gets recorded. The flag
                    // is then reset.
                    if (awaitingPausedItem)
                    {
                        lastAudioItem = intent.getParcelableExtra("");
                        awaitingPausedItem = false;
                    }
                    break;

                    case Preparing:
                    case Playing:
                    case Stopped:
                    default:
                    break;
                }
            }
        }
    }
    
    protected abstract boolean shouldShow();
    
	protected abstract boolean showAd(Activity activity);
	
	/**
	 * Returns the current interstitial state, one of the InterstitialState values.
	 */
	protected abstract int getState();
	
	protected abstract boolean isLoaded();
  
	protected abstract boolean isAvailable();
    
	protected abstract void loadAd();
	
	protected void onAdDismissed() { }
	
    private Runnable pendingAction;
    
    /**
     * Runs the pending action if the state is LOADED or FAILED, then refreshes the banner.
     */
    protected final void finishAfterClose() 
    { 
        // After a close, the action runs on LOADED or FAILED, but finishAfterFailure() runs it
        // only on FAILED.
        if (getState() == InterstitialState.LOADED || getState() == InterstitialState.FAILED) 
            runPendingAction();
        
        AdBannerHelper.reloadBanner();
    }
    
    /**
     * Runs the pending action if the state is FAILED, then refreshes the banner.
     */
    protected final void finishAfterFailure() 
    { 
        if (getState() == InterstitialState.FAILED) 
            runPendingAction();
        
        AdBannerHelper.reloadBanner();
    }
    
    /**
     * Stores the action to run after the ad. The action runs at once when the state
     * is IDLE or LOADING, or when isAvailable() returns false.
     *
     * @param action the action to run
     * @return the result of isAvailable()
     */
    public final boolean showAdThen(Runnable action) 
    {
        // The action is stored before any state check so that runPendingAction() has something to
        // run. runPendingAction() clears it after one run, so when the state is IDLE and
        // isAvailable() is also false, the second call does nothing.
        pendingAction = action;

        if (getState() == InterstitialState.IDLE) 
        {   
            runPendingAction();
			
	        AdBannerHelper.reloadBanner();
        }
        
        // The return value is isAvailable() even when the action has already run.
        boolean pendingShow = isAvailable();

        // While an ad is still LOADING the caller does not wait for it: the action runs now.
        if (!pendingShow || getState() == InterstitialState.LOADING) 
        {
            runPendingAction();
			
            AdBannerHelper.reloadBanner();
        }
        
        return pendingShow;
    }
    
    private void runPendingAction() 
    {
        // The action is cleared only after run() returns. If run() throws, the action stays
        // pending and a later finish call runs it again.
        if (pendingAction != null) 
        {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
