/*
 * Base for the per-format recorder parameter rules: subclasses supply the name, the channel
 * mapping and the checks, while this class clamps the bit rate and maps a format to codes.
 */
package com.huawei.ascf.api.media.recorder;

abstract class AudioParamsParse {
    protected int formatId;

    protected String formatName;

    public abstract String getFormatName();

    public abstract int getChannels(int channels);

    public abstract void checkParams(int sampleRate, int encodeBitRate);

    public AudioParamsParse(int formatId, String formatName) {
        this.formatId = formatId;
        this.formatName = formatName;
    }

    /**
     * Non-positive rates become 60000 and rates above 600000 are capped, so 700000 gives 600000.
     */
    public int normalizeBitRate(int encodeBitRate) {
        if (encodeBitRate <= 0) {
            return 60 * 1000;
        }
        else if (encodeBitRate > 600 * 1000) {
            return 600 * 1000;
        }
        else {
            return encodeBitRate;
        }
    }

    public int getFormatCode() {
        // Keyed on formatName, so aac and pcm both fall through to 6.
        switch (formatName) {
            case "mp3":
                return 2;
            case "wav":
                return 0;
            default:
                return 6;
        }
    }

    public int getContainerType() {
        // Only a formatId of 3, which the AAC subclass sets, gives 3.
        if (this.formatId == 3) {
            return 3;
        }
        return 0;
    }

    /**
     * Linear search; an empty array gives false.
     */
    public static boolean contains(int[] range, int sampleRate) {
        boolean used = false;
        for (int legalRange : range) {
            if (legalRange == sampleRate) {
                used = true;
                break;
            }
        }
        return used;
    }
}
