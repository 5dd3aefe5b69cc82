package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;

/**
 * Extends AestheticsScore with a float[] histogram result named mHistResult.
 */
public class AestheticsScorePlus extends AestheticsScore {
    @SerializedName("histResult")
    private float[] mHistResult;

    /** Get HistResult.
     *
     * @return a copy of HistResult, or an empty array if not set
     */
    public float[] getHistResult() {
        // Copying on read keeps callers from changing the stored histogram. A null field yields an
        // empty array, so the result is never null.
        return mHistResult == null ? new float[0] : mHistResult.clone();
    }

    /**
     * Set the histogram.
     * @param result histogram
     */
    public void setHistResult(float[] result) {
        // Copies on write, so later changes to the caller's array have no effect. Null stays null,
        // and the getter then returns an empty array.
        this.mHistResult = result == null ? null : result.clone();
    }
}
