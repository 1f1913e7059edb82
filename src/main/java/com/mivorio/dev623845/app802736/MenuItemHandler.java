/*
 * Helpers shared by every screen for menu handling and theme lookup.
 */
package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

public final class MenuItemHandler {
    private MenuItemHandler() {
    }

    /**
     * Handles the items that every screen shares: home goes back. False for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back button, so it returns to whatever screen is
            // underneath rather than to a fixed parent.
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * The theme that the manifest gives the activity, or else the application's.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached when the activity is missing from the manifest.
            return activity.getApplicationInfo().theme;
        }
    }
}
