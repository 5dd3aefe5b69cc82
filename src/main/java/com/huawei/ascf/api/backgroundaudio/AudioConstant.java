package com.huawei.ascf.api.backgroundaudio;

/**
 * Constants of the background audio player.
 */
public final class AudioConstant {
    /**
     * The playback rates that setPlaybackRate applies.
     */
    public static final float[] SUPPORTED_PLAYBACK_RATES = {0.125f, 0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};

    private AudioConstant() {
    }
}
