package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LabelConfiguration extends BasicConfiguration {
    /**
     * Accurate image processing mode.
     */
    public static final int ACCURATE_MODE = 0;

    /**
     * Fast image processing mode.
     */
    public static final int FAST_MODE = 1;

    private int mMode = ACCURATE_MODE;

    /**
     * Serialized as "typeList". The getter returns the live list, so adding to it changes this
     * configuration. The setter stores the given list, even if it is null.
     */
    @SerializedName("typeList")
    private List<Integer> mDetectTypes = new ArrayList<>();

    /**
     * Get detected image type
     *
     * @return Detected image type
     */
    public List<Integer> getDetectTypes() {
        return mDetectTypes;
    }

    /**
     * Get image processing patterns
     *
     * @return image processing patterns
     */
    public int getMode() {
        return mMode;
    }

    /**
     * Set the detected picture type
     *
     * @param detectTypes The detected image types
     */
    public void setDetectTypes(List<Integer> detectTypes) {
        this.mDetectTypes = detectTypes;
    }

    /**
     * Set Image Processing Mode
     *
     * @param mode ACCURATE_MODE or FAST_MODE
     */
    public void setMode(int mode) {
        // Any value other than FAST_MODE or ACCURATE_MODE is ignored silently and the previous
        // mode is kept. The mode starts as ACCURATE_MODE.
        if (isValidMode(mode)) {
            mMode = mode;
        }
    }

    private boolean isValidMode(int mode) {
        return (mode == FAST_MODE) || (mode == ACCURATE_MODE);
    }
}
