package com.huawei.hms.mlsdk.livenessdetection;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * This class defines the liveness check information.
 *
 */
public final class MLLivenessDetectInfo {
    /**
     * Liveness detection info
     */
    @KeepOriginal
    public static final int NO_FACE_WAS_DETECTED = 1;

    /**
     * Liveness detection info
     */
    @KeepOriginal
    public static final int MASK_WAS_DETECTED = 2;

    /**
     * Liveness detection info
     */
    @KeepOriginal
    public static final int SUNGLASS_WAS_DETECTED = 3;

    /**
     * Liveness detection info
     */
    @KeepOriginal
    public static final int FACE_ROTATION = 4;
}
