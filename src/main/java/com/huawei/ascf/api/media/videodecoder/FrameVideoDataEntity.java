/*
 * Immutable holder for one decoded video output buffer, its width and height, and two timestamps
 * in microseconds. The byte array is copied in and out, so callers cannot change the stored copy.
 */
package com.huawei.ascf.api.media.videodecoder;

import java.util.Arrays;

/**
 * 帧视频数据实体类
 */
public class FrameVideoDataEntity {
    private final byte[] data;
    private final int width;
    private final int height;
    private final long presentationTimeUs;
    /**
     * Equals presentationTimeUs, except that VideoDecoder passes -1 when the buffer's flags are
     * exactly BUFFER_FLAG_CODEC_CONFIG.
     */
    private final long keyTimeUs;

    public FrameVideoDataEntity(byte[] data, int width, int height, long presentationTimeUs, long keyTimeUs) {
        this.data = Arrays.copyOf(data, data.length);
        this.width = width;
        this.height = height;
        this.presentationTimeUs = presentationTimeUs;
        this.keyTimeUs = keyTimeUs;
    }

    public long getKeyTimeUs() {
        return keyTimeUs;
    }

    public byte[] getData() {
        return Arrays.copyOf(data, data.length);
    }

    public int getHeight() {
        return height;
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    public int getWidth() {
        return width;
    }
}
