/*
 * Small device helpers: a share chooser for the app's text and a check for wallpaper support.
 */
package com.mivorio.dev623845.app802736;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * A chooser for sending a text that recommends the app.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text resource is formatted with the app name first and then the package name,
        // so the text carries both.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True on devices that have no wallpaper, as the platform reports from API 23.
     */
    public static boolean isWallpaperUnsupported() {
        // Before API 23 the check is skipped and the result is false; the context comes from
        // MivorioApplication, which must already be created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
