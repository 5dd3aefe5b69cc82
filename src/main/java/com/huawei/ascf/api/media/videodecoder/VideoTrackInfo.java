package com.huawei.ascf.api.media.videodecoder;

/**
 * What the decoder found out about a video track: codec, whether it can be decoded, frame rate,
 * duration in microseconds and bit rate.
 */
public class VideoTrackInfo {
    private final String codecName;

    private final boolean decoderEnable;

    private final float fps;

    private final long duration;

    private final int bitrate;

    public VideoTrackInfo(String codecName, boolean decoderEnable, float fps, long duration, int bitrate) {
        this.codecName = codecName;
        this.decoderEnable = decoderEnable;
        this.fps = fps;
        this.duration = duration;
        this.bitrate = bitrate;
    }

    public String getCodecName() {
        return codecName;
    }

    public boolean isDecoderEnable() {
        return decoderEnable;
    }

    public float getFps() {
        return fps;
    }

    public long getDuration() {
        return duration;
    }

    public int getBitrate() {
        return bitrate;
    }
}
