// Stand-in for the map kit's marker move: ends at the target position.
package com.huawei.hms.maps.model.animation;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    protected void finish(Marker marker) {
        marker.setPosition(target);
    }
}
