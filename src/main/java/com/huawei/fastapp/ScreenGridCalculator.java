/*
 * Computes and caches pixel widths for grid layout: a general width used on large screens, and
 * landscape and portrait widths used otherwise. Each getter computes its value only while its
 * cached field is 0 or less, and returns the cached value after that. refreshLayoutCache zeroes
 * all three fields and recomputes the one that matches the current screen size and orientation.
 * Margins and gutters come from dimension resources.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * 栅格计算器
 *
 */
public class ScreenGridCalculator {
    /**
     * Created lazily under the class lock in getInstance.
     */
    public static ScreenGridCalculator instance;

    /**
     * A value of 0 means not yet computed; refreshLayoutCache resets all three fields to 0.
     */
    public int landscapeGridWidth;

    public int portraitGridWidth;

    public int gridWidth;

    public static synchronized ScreenGridCalculator getInstance() {
        if (instance == null) {
            instance = new ScreenGridCalculator();
        }
        return instance;
    }

    public final int getGutterWidth() {
        // Pixel size of the grid_gutter dimension.
        return ApplicationWrapper.d()
            .b()
            .getResources()
            .getDimensionPixelSize(R.dimen.grid_gutter);
    }

    public final int computeColumnWidth(int screenWidth, int margin, int gutterWidth) {
        // 8 列，7 个间距
        int gutterTotal = 7 * gutterWidth;
        // Example: width 1080, margin 24 and gutter 12 give 1080 - 48 - 84 = 948, and integer
        // division by 8 gives 118.
        int columnWidth = screenWidth - (margin * 2) - gutterTotal;
        columnWidth /= 8;
        return columnWidth;
    }

    /**
     * get grid width
     *
     * @param context context
     * @return grid width
     */
    public int getGridWidth(Context context) {
        if (gridWidth <= 0) {
            // Landscape uses the largest screen size and portrait uses the short side, minus both
            // edge margins; for example, 1080 - 2 * 24 = 1032.
            if (ScreenUiHelper.isScreenLandscape(context)) {
                gridWidth = UiMetricsHelper.getMaxScreenSize(context);
            } else {
                gridWidth = UiMetricsHelper.getShortSide(context);
            }
            int edgeMargin = getEdgeMargin();
            gridWidth -= 2 * edgeMargin;
        }
        return gridWidth;
    }

    /**
     * get landscape grid width
     *
     * @param context context
     * @return grid width
     */
    public int getLandscapeGridWidth(Context context) {
        // Computed only while in landscape; in portrait with no cached value it returns 0.
        if (landscapeGridWidth <= 0 && ScreenUiHelper.isScreenLandscape(context)) {
            int screenWidth = ScreenUiHelper.getScreenWidth(context);
            int edgeMargin = getEdgeMargin();
            int gutterWidth = getGutterWidth();
            int columnWidth = computeColumnWidth(screenWidth, edgeMargin, gutterWidth);
            // One column, margin and gutter come off each side; with the numbers above, 1080 - 2 *
            // (118 + 24 + 12) = 772.
            landscapeGridWidth = screenWidth - 2 * (columnWidth + edgeMargin + gutterWidth);
        }
        return landscapeGridWidth;
    }

    /**
     * get portrait grid width
     *
     * @param context context
     * @return grid width
     */
    public int getPortraitGridWidth(Context context) {
        if (portraitGridWidth <= 0 && !ScreenUiHelper.isScreenLandscape(context)) {
            // Mirrors the landscape case: computed only in portrait, from the short side minus
            // both edge margins.
            portraitGridWidth = UiMetricsHelper.getShortSide(context);
            int edgeMargin = getEdgeMargin();
            portraitGridWidth -= 2 * edgeMargin;
        }
        return portraitGridWidth;
    }

    public final int getEdgeMargin() {
        return ApplicationWrapper.d()
            .b()
            .getResources()
            .getDimensionPixelSize(R.dimen.horizontal_edge_margin);
    }

    /**
     * 刷新大屏栅格数据缓存
     * @param context 上下文
     */
    public void refreshLayoutCache(Context context) {
        landscapeGridWidth = 0;
        portraitGridWidth = 0;
        gridWidth = 0;

        // Only the value that fits the current screen is rebuilt; the others stay 0 until their
        // getters run under matching conditions.
        if (ScreenUtils.isLargeScreen()) {
            getGridWidth(context);
        } else {
            if (ScreenUiHelper.isScreenLandscape(context)) {
                getLandscapeGridWidth(context);
            } else {
                getPortraitGridWidth(context);
            }
        }
    }
}
