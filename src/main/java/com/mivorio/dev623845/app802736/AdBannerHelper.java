/*
 * Places one ad network banner at a time in a screen's layout and counts the screens created.
 * setupBanner remembers the layout weakly and fills it through reloadBanner, which can later be
 * called on its own to swap a fresh banner into that same layout.
 */
package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import adnetwork.AdNetwork;

public final class AdBannerHelper {
    /**
     * Screens created since the app started; MivorioActivity.AdHelper counts ad frequencies with it.
     */
    static int activitiesCreated;

    /**
     * Weak, so a finished screen's layout can still be collected; reloadBanner then finds null and
     * does nothing.
     */
    private static WeakReference<LinearLayout> lastLayout = new WeakReference<LinearLayout>(null);

    private AdBannerHelper() {
    }

    /**
     * Puts a banner in the layout, in place of any banner it held; nothing when the layout is null.
     */
    public static void setupBanner(Activity activity, LinearLayout layout, AdConfig.Position position) {
        if (layout != null) {
            lastLayout = new WeakReference<LinearLayout>(layout);
            reloadBanner();
        }
    }

    /**
     * Loads the last banner placed anew, as after an interstitial.
     */
    public static void reloadBanner() {
        LinearLayout layout = lastLayout.get();
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(new AdNetwork.Banner(layout.getContext()));
        }
    }

    public static void recordActivityCreated() {
        activitiesCreated++;
    }
}
