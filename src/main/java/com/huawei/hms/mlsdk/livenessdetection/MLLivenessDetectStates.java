package com.huawei.hms.mlsdk.livenessdetection;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * The current status of living body detection.
 *
 */
public final class MLLivenessDetectStates {
    /**
     * Liveness detection state
     */
    @KeepOriginal
    public static final int START_DETECT_FACE = 1;

    /**
     * Liveness detection state
     */
    @KeepOriginal
    public static final int START_DETECT_LIVENESS = 2;

    /**
     * Liveness detection state
     */
    @KeepOriginal
    public static final int FACE_ROTATION = 4;
}
