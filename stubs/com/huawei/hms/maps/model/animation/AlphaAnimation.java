// Stand-in for the map kit's marker fade: ends at the target alpha.
package com.huawei.hms.maps.model.animation;

import com.huawei.hms.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.toAlpha = toAlpha;
    }

    @Override
    protected void finish(Marker marker) {
        marker.setAlpha(toAlpha);
    }
}
