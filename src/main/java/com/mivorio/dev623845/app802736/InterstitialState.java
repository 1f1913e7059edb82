/*
 * Plain int constants for the interstitial load states, from IDLE to FAILED.
 */
package com.mivorio.dev623845.app802736;

/**
 * The states that InterstitialHelperBase.getState() returns.
 */
public final class InterstitialState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int FAILED = 3;

    private InterstitialState() {
    }
}
