/*
 * Measures a text Layout: the smallest left edge and largest right edge over all its lines, and
 * its total height, each giving 0 for a null layout.
 */
package com.huawei.fastapp;

import android.text.Layout;

public class LayoutUtils {

    /**
     * 功能描述: 获取所有行中最小的起点坐标的像素值
     *
     * @param layout [入参]
     * @return int
     */
    public static int getMinLineLeft(Layout layout) {
        int minLineLeft = 0;
        if (layout == null || layout.getLineCount() == 0) {
            return 0;
        } else {
            // Seeding with MAX_VALUE lets the first line's left edge replace it; the empty-layout
            // case returns before this, so MAX_VALUE is never returned.
            minLineLeft = Integer.MAX_VALUE;
            for (int i = 0; i < layout.getLineCount(); i++) {
                // The float edge is truncated toward zero by the int cast, so 12.7 becomes 12.
                minLineLeft = Math.min(minLineLeft, (int) layout.getLineLeft(i));
            }
            return minLineLeft;
        }
    }

    /**
     * 功能描述: 获取Layout的高度
     *
     * @param layout [入参]
     * @return int
     */
    public static int getLayoutHeight(Layout layout) {
        return layout == null ? 0 : layout.getHeight();
    }

    /**
     * 功能描述: 获取所有行中最大的终点坐标的像素值
     *
     * @param layout [入参]
     * @return int
     */
    public static int getMaxLineRight(Layout layout) {
        if (layout == null) {
            return 0;
        }
        // Seeding with 0 means the result is never below 0, and a layout with no lines returns 0
        // without a separate check.
        int maxLineRight = 0;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            maxLineRight = Math.max(maxLineRight, (int) layout.getLineRight(i));
        }
        return maxLineRight;
    }
}
