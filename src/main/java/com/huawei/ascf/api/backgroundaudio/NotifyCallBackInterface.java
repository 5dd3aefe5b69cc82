package com.huawei.ascf.api.backgroundaudio;

/**
 * NotifyCallBackInterface
 *
 * provide mediaplayer status
 */
public interface NotifyCallBackInterface {
    /**
     * judge if the mediaPlayer is playing audio.
     * @return `true` for playing, `false` otherwise.
     */
    boolean isPlaying();

    /**
     * judge if the mediaPlayer is pausing.
     * @return `true` for pausing, `false` otherwise.
     */
    boolean isPausing();
}
