/*
 * Holds only the State enum; the private constructor keeps it from being instantiated.
 */
package com.mivorio.dev623845.app802736;

/**
 * Names of the audio playback states that InterstitialHelperBase's receiver reads from a state
 * broadcast.
 */
public final class AudioService {
    private AudioService() {
    }

    public enum State {
        Preparing, Playing, Paused, Stopped
    }
}
