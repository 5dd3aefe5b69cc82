// Stand-in for the map kit's marker scale: the stand-in view draws markers at one size, so it only ends.
package com.huawei.hms.maps.model.animation;

import com.huawei.hms.maps.model.Marker;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }

    @Override
    protected void finish(Marker marker) {
    }
}
