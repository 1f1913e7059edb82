/*
 * Checks the banner areas, the interstitial frequency rule, the showAdThen contract on a helper
 * whose state the test sets, the app's own helper under the tests, and the audio receiver's
 * registration.
 */
package com.mivorio.dev623845.app802736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static void assertBanner(Activity activity) {
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.contentAdLayout);
        // Exactly one child shows that reloadBanner cleared the area before adding its banner.
        assertEquals(1, area.getChildCount());
        assertTrue(area.getChildAt(0) instanceof AdNetwork.Banner);
    }

    @Test
    public void dashboardIndexAndViewerShowTheBannerInTheirAdArea() {
        assertBanner(DashboardTest.startApp());
        assertBanner(GalleryTest.openIndex());
        assertBanner(GalleryTest.openViewerAt(0).get());
    }

    @Test
    public void interstitialFrequencyRule() {
        MivorioActivity.AdHelper rule = new MivorioActivity.AdHelper();
        assertFalse(rule.shouldShow(null, "none"));
        assertTrue(rule.shouldShow(null, "always"));
        // The static count is set directly; 4 % 2 = 0 shows, while 4 % 3 = 1 does not.
        AdBannerHelper.activitiesCreated = 4;
        assertTrue(rule.shouldShow(null, "2"));
        assertFalse(rule.shouldShow(null, "3"));
    }

    /** A helper whose state and availability the test sets. */
    static final class Helper extends InterstitialHelperBase {
        int state;
        boolean available;

        @Override protected boolean shouldShow() { return true; }
        @Override protected boolean showAd(Activity activity) { return true; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return state == InterstitialState.LOADED; }
        @Override protected boolean isAvailable() { return available; }
        @Override protected void loadAd() { }
    }

    @Test
    public void showAdThenRunsTheActionAtOnceOrAfterTheAd() {
        final int[] runs = {0};
        Runnable action = () -> runs[0]++;
        Helper helper = new Helper();

        // IDLE: false, and the action runs at once.
        helper.state = InterstitialState.IDLE;
        assertFalse(helper.showAdThen(action));
        assertEquals(1, runs[0]);

        // LOADING while available: true, yet the action has already run.
        helper.state = InterstitialState.LOADING;
        helper.available = true;
        assertTrue(helper.showAdThen(action));
        assertEquals(2, runs[0]);

        // LOADED but unavailable: false, and the action runs at once.
        helper.state = InterstitialState.LOADED;
        helper.available = false;
        assertFalse(helper.showAdThen(action));
        assertEquals(3, runs[0]);

        // LOADED and available: true, and the action waits for the close.
        helper.available = true;
        assertTrue(helper.showAdThen(action));
        assertEquals(3, runs[0]);
        helper.finishAfterClose();
        assertEquals(4, runs[0]);
        // A second close finds nothing held and runs nothing.
        helper.finishAfterClose();
        assertEquals(4, runs[0]);

        // FAILED: the action waits for finishAfterFailure instead.
        helper.state = InterstitialState.FAILED;
        assertTrue(helper.showAdThen(action));
        assertEquals(4, runs[0]);
        helper.finishAfterFailure();
        assertEquals(5, runs[0]);
    }

    @Test
    public void theAppsHelperFailsToLoadAndLaunchesAtOnce() {
        InterstitialHelperBase helper = MivorioApplication.getInstance().interstitialHelper;
        // Under the tests the network's load fails straight away, so the state is FAILED at once.
        helper.loadAd();
        assertEquals(InterstitialState.FAILED, helper.getState());
        final boolean[] ran = {false};
        // With the app's helper failed, showAdThen reports no ad and runs the action itself.
        assertFalse(helper.showAdThen(() -> ran[0] = true));
        assertTrue(ran[0]);
    }

    @Test
    public void theAudioReceiverListensUntilItIsUnregistered() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Intent paused = new Intent("").putExtra("", AudioService.State.Paused.name());

        InterstitialHelperBase.awaitingPausedItem = true;
        // sendBroadcastSync delivers at once, so the flag can be checked on the next line; a
        // paused state clears it.
        manager.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.awaitingPausedItem);

        // After unregistering, the field is null and the same broadcast no longer clears the flag.
        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioReceiver);
        InterstitialHelperBase.awaitingPausedItem = true;
        manager.sendBroadcastSync(paused);
        assertTrue(InterstitialHelperBase.awaitingPausedItem);
    }
}
