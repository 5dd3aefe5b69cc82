// Stand-in for the map kit's camera move: a function from the current camera to the new one.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
    }

    private final Step step;

    CameraUpdate(Step step) {
        this.step = step;
    }

    CameraPosition applyTo(CameraPosition current, int viewWidth, int viewHeight) {
        return step.apply(current, viewWidth, viewHeight);
    }
}
