// Stand-in for the map kit's marker rotation: ends at the target angle.
package com.huawei.hms.maps.model.animation;

import com.huawei.hms.maps.model.Marker;

public class RotateAnimation extends Animation {
    private final float toDegree;

    public RotateAnimation(float fromDegree, float toDegree) {
        this.toDegree = toDegree;
    }

    @Override
    protected void finish(Marker marker) {
        marker.setRotation(toDegree);
    }
}
