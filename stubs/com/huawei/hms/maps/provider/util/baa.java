// Stand-in for the map kit's (obfuscated) converter of public animations to the renderer's: the renderer here
// takes the public animation as it is.
package com.huawei.hms.maps.provider.util;

import com.huawei.hms.maps.model.animation.Animation;

public final class baa {
    private baa() {
    }

    public static Animation a(Animation animation) {
        return animation;
    }
}
