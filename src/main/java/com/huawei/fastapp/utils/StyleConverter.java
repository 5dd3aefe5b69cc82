package com.huawei.fastapp.utils;

import com.huawei.fastapp.StyleValueUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXViewUtils;

/**
 * The computed-style values of a weex component as its script sees them: lengths in the page's
 * design pixels, colors as #rrggbbaa, visibility and direction as CSS words (the quick app rules of
 * StyleValueUtils).
 */
public final class StyleConverter {
    private StyleConverter() {
    }

    public static float convertPx(WXSDKInstance instance, float realPx) {
        return WXViewUtils.getWeexPxByReal(instance, realPx);
    }

    public static float[] convertPxArray(WXSDKInstance instance, float[] realPx) {
        if (realPx == null) {
            return null;
        }
        float[] result = new float[realPx.length];
        for (int i = 0; i < realPx.length; i++) {
            result[i] = convertPx(instance, realPx[i]);
        }
        return result;
    }

    public static String colorToString(int color) {
        return StyleValueUtils.colorToHex(color);
    }

    public static String colorWithAlphaToString(int color, int alpha) {
        return StyleValueUtils.colorWithAlpha(color, alpha);
    }

    public static String visibilityToString(int visibility) {
        return StyleValueUtils.visibilityToString(visibility);
    }

    public static String layoutDirectionToString(int layoutDirection) {
        return StyleValueUtils.directionToString(layoutDirection);
    }
}
