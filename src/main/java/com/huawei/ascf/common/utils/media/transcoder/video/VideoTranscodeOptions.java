/*
 * Immutable set of video transcode parameters, assembled through the nested Builder and copied
 * field by field in the constructor, so later builder changes leave built options untouched.
 * Integer settings stay -1 unless their setter is called, and the two ratio settings stay 0 unless
 * set directly or together through setQuality. CompressQuality maps a string key to a ratio that
 * setQuality applies to both resolution and bitrate ratio.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.utils.media.transcoder.TranscodeOptions;

public class VideoTranscodeOptions implements TranscodeOptions {
    private final String source;

    private final String destination;

    private final int height;

    private final int width;

    private final int bitrate;

    private final int frameRate;

    @FloatRange(from = 0.0, fromInclusive = false, to = 1.0)
    private final float resolution;

    @FloatRange(from = 0.0, fromInclusive = false, to = 1.0)
    private final float bitrateRatio;

    /**
     * Reads the builder's package-private fields; build() is the usual caller.
     */
    public VideoTranscodeOptions(Builder builder) {
        source = builder.source;
        destination = builder.destination;
        width = builder.width;
        height = builder.height;
        bitrate = builder.bitrate;
        frameRate = builder.frameRate;
        resolution = builder.resolution;
        bitrateRatio = builder.bitrateRatio;
    }

    /**
     * Get video bitrate for compression.
     *
     * @return bitrate after compression.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Get bitrate ratio for compression.
     *
     * @return the ratio.
     */
    public float getBitrateRatio() {
        return bitrateRatio;
    }

    /**
     * Get output file's path.
     *
     * @return output file's path.
     */
    @NonNull
    public String getDestination() {
        return destination;
    }

    /**
     * Get video frame rate.
     *
     * @return video frame rate.
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Get video output height.
     *
     * @return video output height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get video resolution ratio.
     *
     * @return video resolution ratio.
     */
    public float getResolution() {
        return resolution;
    }

    /**
     * Get input file's path.
     *
     * @return input file's path.
     */
    @NonNull
    public String getSource() {
        return source;
    }

    /**
     * Get video width.
     *
     * @return video width.
     */
    public int getWidth() {
        return width;
    }

    @NonNull
    @Override
    public String toString() {
        // Source and destination are printed as "*" so file paths never appear in the string,
        // while every numeric setting is shown.
        return "VideoTranscodeOptions{" + "src='" + "*" + '\'' + ", dest='" + "*" + '\'' + ", height=" + height
            + ", width=" + width + ", bitrate=" + bitrate + ", bitrateRatio=" + bitrateRatio + ", frameRate="
            + frameRate + ", resolution=" + resolution + '}';
    }

    public static class Builder {
        String source;

        String destination;

        /**
         * Height and width have no setter in the Builder, so they keep -1 unless set through these
         * package-private fields; bitrate and frameRate keep -1 until setBitrate or setFrameRate
         * is called.
         */
        int height = -1;

        int width = -1;

        int bitrate = -1;

        int frameRate = -1;

        /**
         * Left at 0.0f when neither setResolution nor setQuality is called.
         */
        float resolution;

        float bitrateRatio;

        public Builder(String source, String destination) {
            this.source = source;
            this.destination = destination;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setQuality(@NonNull CompressQuality compressQuality) {
            // One ratio drives both settings, e.g. MEDIUM sets bitrateRatio and resolution to
            // 0.5f; a later setResolution or setBitrateRatio call overrides just that one.
            return setBitrateRatio(compressQuality.ratio).setResolution(compressQuality.ratio);
        }

        public Builder setResolution(@FloatRange(from = 0.0, fromInclusive = false, to = 1.0) float resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setBitrateRatio(@FloatRange(from = 0.0, fromInclusive = false, to = 1.0) float bitrateRatio) {
            this.bitrateRatio = bitrateRatio;
            return this;
        }

        /**
         * Each call returns a new options object from the current builder state, so one builder
         * can produce several option sets.
         */
        public VideoTranscodeOptions build() {
            return new VideoTranscodeOptions(this);
        }
    }

    public enum CompressQuality {
        /**
         * Each constant pairs the lowercase key that fromValue matches with the ratio that
         * setQuality applies.
         */
        LOW("low", 0.3f), MEDIUM("medium", 0.5f), HIGH("high", 0.8f);

        private final float ratio;

        private final String value;

        CompressQuality(String value, float ratio) {
            this.ratio = ratio;
            this.value = value;
        }

        /**
         * Gets compress strategy string value.
         *
         * @return compress strategy string value.
         */
        public String getValue() {
            return value;
        }

        /**
         * Create CompressQuality object from a string value.
         *
         * @param value the key string of CompressQuality.
         *
         * @return the CompressQuality.
         */
        @Nullable
        public static CompressQuality fromValue(@Nullable String value) {
            // Matching is exact and case-sensitive via equals: "medium" yields MEDIUM, while
            // "Medium" or null yields null, so callers must handle a null result.
            for (CompressQuality quality : CompressQuality.values()) {
                if (quality.getValue().equals(value)) {
                    return quality;
                }
            }
            return null;
        }
    }
}
