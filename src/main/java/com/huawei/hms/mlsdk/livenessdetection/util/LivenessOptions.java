package com.huawei.hms.mlsdk.livenessdetection.util;

import java.util.Arrays;

/**
 * The Liveness Options includes an immutable category of settings for configuring the liveness detect.
 *
 */
public class LivenessOptions {
    /**
     * Equality uses mode and all flags, while hash uses only mode, so options that differ only
     * in their flags compare unequal but share a hash.
     */
    private final int mode;

    private boolean primaryFlag;

    private boolean secondaryFlag;

    private boolean tertiaryFlag;

    /**
     * Private, so instances come only from LivenessOptionsBuilder.build().
     */
    private LivenessOptions(int mode, boolean positiveResult, boolean eyesResult, boolean mouthResult) {
        this.mode = mode;
        this.primaryFlag = positiveResult;
        this.secondaryFlag = eyesResult;
        this.tertiaryFlag = mouthResult;
    }

    public boolean getPrimaryFlag() {
        return this.primaryFlag;
    }

    public boolean getSecondaryFlag() {
        return this.secondaryFlag;
    }

    public boolean getTertiaryFlag() {
        return this.tertiaryFlag;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LivenessOptions)) {
            return false;
        }
        LivenessOptions otherOptions = (LivenessOptions) other;
        return otherOptions.mode == this.mode && otherOptions.primaryFlag == this.primaryFlag
            && otherOptions.secondaryFlag == this.secondaryFlag && otherOptions.tertiaryFlag == this.tertiaryFlag;
    }

    @Override
    public int hashCode() {
        // Hashes mode alone, which keeps it consistent with equals.
        return Arrays.hashCode(new Object[] {this.mode});
    }

    /**
     * Builder for {@link LivenessOptions}
     *
     */
    public static class LivenessOptionsBuilder {
        /**
         * Mode is 0 unless setMode is called, and every flag defaults to false.
         */
        private int mode = 0;

        private boolean primaryFlag;

        private boolean secondaryFlag;

        private boolean tertiaryFlag;

        /**
         * liveness options builder
         */
        public LivenessOptionsBuilder() {
        }

        public LivenessOptionsBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public LivenessOptionsBuilder setPrimaryFlag(boolean primaryFlag) {
            this.primaryFlag = primaryFlag;
            return this;
        }

        public LivenessOptionsBuilder setSecondaryFlag(boolean secondaryFlag) {
            this.secondaryFlag = secondaryFlag;
            return this;
        }

        public LivenessOptionsBuilder setTertiaryFlag(boolean tertiaryFlag) {
            this.tertiaryFlag = tertiaryFlag;
            return this;
        }

        /**
         * generate liveness options
         *
         * @return liveness options
         */
        public LivenessOptions build() {
            // Copies the builder's current values, so the same builder can produce further options
            // after more setter calls.
            return new LivenessOptions(this.mode, primaryFlag, secondaryFlag, tertiaryFlag);
        }
    }
}
