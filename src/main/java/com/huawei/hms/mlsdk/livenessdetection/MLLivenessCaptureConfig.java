/*
 * Holds the settings for a liveness capture run, created only through the nested Builder because
 * the constructor is private. The Builder keeps a detection type and an options bit mask.
 * setOptions decodes the mask into three boolean switches when it is called, and build copies them
 * into an object with getters only.
 */
package com.huawei.hms.mlsdk.livenessdetection;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Configuration class
 */
public final class MLLivenessCaptureConfig {
    /**
     * Detect Mask
     */
    @KeepOriginal
    public static final int DETECT_MASK = 1;

    private int type;

    private boolean switchMask;

    private boolean switchSunglass;

    private boolean isFaceSmoothOn;

    /**
     * Raw mask as given to setOptions; bits beyond the three decoded ones stay here but set no
     * switch, e.g. 9 keeps 9 yet only turns on the mask switch.
     */
    private int options;

    private MLLivenessCaptureConfig(int type, boolean switchMask, boolean switchSunglass, boolean isFaceSmoothOn, int options) {
        this.type = type;
        this.switchMask = switchMask;
        this.switchSunglass = switchSunglass;
        this.isFaceSmoothOn = isFaceSmoothOn;
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

    public int getType() {
        return type;
    }

    public boolean isFaceSmoothOn() {
        return this.isFaceSmoothOn;
    }

    public boolean isSwitchMask() {
        return this.switchMask;
    }

    public boolean isSwitchSunglass() {
        return this.switchSunglass;
    }

    @KeepOriginal
    public static final class Builder {
        private int type = 0;
        private int options;
        private boolean switchMask = false;
        private boolean switchSunglass = false;
        private boolean isFaceSmoothOn = false;

        /**
         * Set the detection type.
         *
         * @param type Detection type.
         * @return Configuration object
         */
        public MLLivenessCaptureConfig.Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Set the feature flags used for detection.
         *
         * @param options Bit flags: 1 mask, 2 sunglass, 4 face smoothing.
         * @return Configuration object
         */
        @KeepOriginal
        public MLLivenessCaptureConfig.Builder setOptions(int options) {
            // Each call recomputes all three switches, so a later call replaces earlier flags; for
            // example 5 is binary 101, giving mask on, sunglass off and face smoothing on, while 0
            // turns all three off.
            this.options = options;
            this.switchMask = (options & DETECT_MASK) == DETECT_MASK;
            this.switchSunglass = (options & 2) == 2;
            this.isFaceSmoothOn = (options & 4) == 4;
            return this;
        }

        @KeepOriginal
        public MLLivenessCaptureConfig build() {
            return new MLLivenessCaptureConfig(this.type, this.switchMask, this.switchSunglass, this.isFaceSmoothOn, this.options);
        }
    }
}
