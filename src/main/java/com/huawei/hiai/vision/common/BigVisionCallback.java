package com.huawei.hiai.vision.common;

import android.os.Bundle;

/**
 * A vision callback that also takes the engine's interim info bundles (large-screen detectors).
 *
 * @param <T> the result type
 */
public interface BigVisionCallback<T> extends VisionCallback<T> {
    void onInfo(Bundle info);
}
