package com.huawei.ascf.api.media.videodecoder;

/**
 * What the decoder found out about an audio track: codec, whether it can be decoded, sample rate,
 * duration in microseconds, channel count and bit rate.
 */
public class AudioTrackInfo {
    private final String codecName;

    private final boolean decoderEnable;

    private final int sampleRate;

    private final long duration;

    private final int channelCount;

    private final int bitrate;

    public AudioTrackInfo(String codecName, boolean decoderEnable, int sampleRate, long duration, int channelCount,
        int bitrate) {
        this.codecName = codecName;
        this.decoderEnable = decoderEnable;
        this.sampleRate = sampleRate;
        this.duration = duration;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
    }

    public String getCodecName() {
        return codecName;
    }

    public boolean isDecoderEnable() {
        return decoderEnable;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getDuration() {
        return duration;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitrate() {
        return bitrate;
    }
}
