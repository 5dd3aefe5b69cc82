package com.huawei.appgallery.foundation.tools.color;

import com.huawei.fastapp.ColorUtils;

public class ColorUtil {

    /**
     * Forwards color and opacity unchanged to ColorUtils.getColor.
     */
    public static int getColor(int color, float opacity) {
        return ColorUtils.getColor(color, opacity);

    }
}
