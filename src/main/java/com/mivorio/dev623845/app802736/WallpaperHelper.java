/*
 * Checks for, and opens, the platform's set-as and wallpaper-picker activities.
 */
package com.mivorio.dev623845.app802736;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether some app takes a photo through "set as" (ACTION_ATTACH_DATA).
     */
    public static boolean supportsSetAs() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return handled(intent);
    }

    /**
     * Whether the device has a wallpaper picker (ACTION_SET_WALLPAPER).
     */
    public static boolean hasWallpaperPicker() {
        return handled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperPicker(Activity activity) {
        // Wrapped in a chooser whose title comes from a string resource, so the user picks among
        // the pickers found.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean handled(Intent intent) {
        PackageManager pm = MivorioApplication.getInstance().getPackageManager();
        // True when at least one installed activity resolves the intent; the package manager comes
        // from MivorioApplication, which must already be created.
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }
}
