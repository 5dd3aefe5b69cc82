/*
 * Builds a rectangle of insets that keep content clear of the display's rounded corners, using a
 * system property that holds four corner radii. Whether getMagicApiLevel() is at least 33 decides
 * both the property key and the SystemPropertiesEx class that reads it. Each radius becomes a safe
 * inset, each side takes the larger inset of its two corners, and the sides are rotated for 90 and
 * 270 degree display rotation. The result is stored in the DisplaySafeInsetRoundCorner singleton,
 * and releaseData asks that singleton to release it.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

/**
 * A tool class to obtain the safe insets of the display round corners.
 */
public class HwDisplayRegionUtils {

    /**
     * 华为圆角属性
     */
    private static final String CONFIG_HW_ROUND_CORNER = "hw.config.roundcorner";
    /**
     * 荣耀圆角属性
     */
    private static final String CONFIG_HONOR_ROUND_CORNER = "mscw.config.roundcorner";
    /**
     * 圆角区域长度
     */
    private static final int ROUND_CORNER_LENGTH = 4;

    private static final String SPLIT = ",";

    private static final String TAG = "HwDisplayRegionUtils";

    /**
     * Overwrites the given Rect in place and returns that same object; a null Rect is returned as
     * it is.
     */
    private static Rect changeRectValue(Rect rect, int left, int top, int right, int bottom) {
        if (rect != null) {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
        }
        return rect;
    }

    /**
     * 获取老圆角的属性值
     */
    private static String getConfigRoundCorner() {
        // This uses the same level-33 test that selects the property reader in
        // getSafeInsetsDisplayAreaTypeRoundCorner, so the key and the reader are chosen together.
        if (EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
            return CONFIG_HONOR_ROUND_CORNER;
        } else {
            return CONFIG_HW_ROUND_CORNER;
        }
    }

    /**
     * 获取安全区域的数值
     *
     * @param cornerValue 圆角半径
     * @return 安全区域大小
     */
    private static int getSafeInset(float cornerValue) {
        // 1 - 1/sqrt(2), about 0.2929, is how far the 45-degree point of a corner arc lies in from
        // each straight edge. A radius of 100 gives 29.29, which is truncated to 29.
        double safeRadius = cornerValue * (1.0 - 1.0 / Math.sqrt(2.0));
        return (int) safeRadius;
    }

    /**
     * 获取圆角安全位置矩形
     */
    public static Rect getSafeInsetsDisplayAreaTypeRoundCorner(Context context) {
        // Returns null, and stores nothing, when the context is null or when getEmuiVersion() is
        // below 21 and getMagicApiLevel() is below 33.
        if (context == null || (EMUISupportUtil.getInstance().getEmuiVersion() < 21
                && EMUISupportUtil.getInstance().getMagicApiLevel() < 33)) {
            return null;
        }
        String roundCorner;
        if (EMUISupportUtil.getInstance().getMagicApiLevel() >= 33) {
            roundCorner = SystemPropertiesEx.get(getConfigRoundCorner(), "");
        } else {
            roundCorner = com.huawei.android.os.SystemPropertiesEx.get(getConfigRoundCorner(), "");
        }
        AGUiKitLog.LOG.d(TAG, "this device config round corner value: " + roundCorner);
        if (TextUtils.isEmpty(roundCorner)) {
            return null;
        }
        // The property must hold exactly four comma-separated values, read in order as top-left,
        // top-right, bottom-left and bottom-right; any other count returns null.
        String[] cornerArray = roundCorner.split(SPLIT);
        if (cornerArray.length != ROUND_CORNER_LENGTH) {
            return null;
        }
        float topLeft = Float.valueOf(cornerArray[0]);
        float topRight = Float.valueOf(cornerArray[1]);
        float bottomLeft = Float.valueOf(cornerArray[2]);
        float bottomRight = Float.valueOf(cornerArray[3]);

        int topLeftSafeInset = getSafeInset(topLeft);
        int topRightSafeInset = getSafeInset(topRight);
        int bottomLeftSafeInset = getSafeInset(bottomLeft);
        int bottomRightSafeInset = getSafeInset(bottomRight);

        Rect roundRect = new Rect();
        // Each side takes the larger inset of the two corners it touches, so a top-left of 29 and
        // a top-right of 20 give a top of 29.
        if (topLeftSafeInset > topRightSafeInset) {
            roundRect.top = topLeftSafeInset;
        } else {
            roundRect.top = topRightSafeInset;
        }
        if (topLeftSafeInset > bottomLeftSafeInset) {
            roundRect.left = topLeftSafeInset;
        } else {
            roundRect.left = bottomLeftSafeInset;
        }
        if (topRightSafeInset > bottomRightSafeInset) {
            roundRect.right = topRightSafeInset;
        } else {
            roundRect.right = bottomRightSafeInset;
        }
        if (bottomLeftSafeInset > bottomRightSafeInset) {
            roundRect.bottom = bottomLeftSafeInset;
        } else {
            roundRect.bottom = bottomRightSafeInset;
        }
        int left = roundRect.left;
        int right = roundRect.right;
        int top = roundRect.top;
        int bottom = roundRect.bottom;
        // The sides are copied out first because changeRectValue overwrites roundRect. At
        // ROTATION_270 the new left, top, right and bottom are the old bottom, left, top and
        // right; at ROTATION_90 they are the old top, right, bottom and left. For top 29, left 20,
        // right 10 and bottom 5, rotation 90 gives left 29, top 10, right 5 and bottom 20.
        if (Surface.ROTATION_270 == getSystemRotation(context)) {
            AGUiKitLog.LOG.d(TAG, "ROTATION_270");
            roundRect = changeRectValue(roundRect, bottom, left, top, right);
        } else if (Surface.ROTATION_90 == getSystemRotation(context)) {
            AGUiKitLog.LOG.d(TAG, "ROTATION_90");
            roundRect = changeRectValue(roundRect, top, right, bottom, left);
        }
        AGUiKitLog.LOG.d(TAG, "roundRect=" + roundRect);
        DisplaySafeInsetRoundCorner.getInstance().setSafeInsetRoundCorner(roundRect);
        return roundRect;
    }

    /**
     * Falls back to 0 (Surface.ROTATION_0) when no context, window manager or default display is
     * available, which leaves the insets unrotated.
     */
    private static int getSystemRotation(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        return display.getRotation();
    }

    public static void releaseData() {
        DisplaySafeInsetRoundCorner.getInstance().release();
    }
}
