/*
 * Strategy called with each frame's detection result to decide the next step.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import androidx.annotation.Keep;

/**
 * 控制活体的一种state
 */
@Keep
public interface LivenessState {

    void checkResult(DetectResult detectResult);
}
