// Stand-in for the map kit's animation set: its animations end together.
package com.huawei.hms.maps.model.animation;

import com.huawei.hms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();

    /**
     * Ignored here; the map kit uses it to share the set's interpolator.
     */
    public AnimationSet(boolean shareInterpolator) {
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    protected void finish(Marker marker) {
        for (Animation animation : animations) {
            animation.finish(marker);
        }
    }
}
