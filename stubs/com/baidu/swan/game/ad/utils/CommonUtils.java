// Stand-in for the swan game-ad SDK's CommonUtils (outside code): dp to pixel conversion for the ad views.
package com.baidu.swan.game.ad.utils;

import android.content.res.Resources;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
