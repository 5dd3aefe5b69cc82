package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.ParsableByteArray;

/**
 * Holds codec profile and level information extracted from the codec init data.
 */
@UnstableApi
public final class VideoCodecInfo {
    public final int profile;

    public final int level;

    public final String codecString;

    public VideoCodecInfo(int profile, int level, String codecString) {
        this.profile = profile;
        this.level = level;
        this.codecString = codecString;
    }

    /**
     * Parses profile and level from the config data; returns null for an unsupported profile.
     */
    @Nullable
    public static VideoCodecInfo parseCodecConfig(ParsableByteArray parsableByteArray) {
        // Skip the first two bytes.
        parsableByteArray.skipBytes(2);
        int value = parsableByteArray.readUnsignedByte();

        // The top seven bits of the first value are the profile. Its lowest bit becomes bit 5 of
        // the level, and the second value supplies the low five bits.
        int profile = value >> 1;
        int level = (value & 0x01) << 5; // lowest bit of the first byte is the high bit of the level
        value = parsableByteArray.readUnsignedByte();

        // With the first value 16 and the second 40: profile 8, level (0 << 5) | ((40 >> 3) &
        // 0x1F) = 5, giving "hev1.08.05".
        level = level | ((value >> 3) & 0x1F);

        String codecString;
        if (profile == 4 || profile == 5 || profile == 7) {
            codecString = "dvhe";
        } else if (profile == 8) {
            codecString = "hev1";
        } else if (profile == 9) {
            codecString = "avc3";
        } else {
            return null;
        }
        // A level below 10 gets a ".0" pad. Every accepted profile is one digit, so ".0" + profile
        // always gives two digits.
        codecString = codecString + ".0" + profile + ((level < 10) ? ".0" : ".") + level;

        return new VideoCodecInfo(profile, level, codecString);
    }
}
