package com.huawei.appgallery.foundation.tools.color;

import com.huawei.fastapp.ColorUtils;

public class ColorUtil {

    /**
     * Forwards color and opacity unchanged to ColorUtils.withAlpha (opacity 0 to 1).
     */
    public static int getColor(int color, float opacity) {
        return ColorUtils.withAlpha(color, opacity);

    }
}
