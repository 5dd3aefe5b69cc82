/*
 * Immutable holder for one decoded audio buffer with its sample rate and channel count. The byte
 * array is copied on construction and on every read, so callers never share the stored array.
 */
package com.huawei.ascf.api.media.videodecoder;

import java.util.Arrays;

/**
 * 帧音频数据
 */
public class FrameAudioDataEntity {
    private final byte[] data;
    private final int sampleRate;
    private final int channelCount;

    public FrameAudioDataEntity(byte[] data, int sampleRate, int channelCount) {
        this.data = Arrays.copyOf(data, data.length);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public byte[] getData() {
        return Arrays.copyOf(data, data.length);
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
