/*
 * Holds the banner placement choices that setupBanner takes.
 */
package com.mivorio.dev623845.app802736;

public final class AdConfig {
    private AdConfig() {
    }

    /**
     * Where a banner is placed on a screen.
     */
    public enum Position {
        CONTENT
    }
}
