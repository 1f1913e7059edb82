/*
 * Screen measures for column layout: the large-screen test and the width in pixels.
 */
package com.mivorio.dev623845.app802736;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Dynamic columns are on for large screens, those at least 600dp wide on their shortest side.
     */
    public static boolean useDynamicColumns(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        // Pixels of the current display, so the value changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
