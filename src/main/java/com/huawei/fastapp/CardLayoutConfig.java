/*
 * Holds the card-grid layout settings as static state that the rest of the app reads through
 * getters. applyScreenPadding takes the paddings from ScreenUiHelper and the card resources.
 * applyCardLayout reads the spans, margins and gutters from resources, stores the orientation and
 * works out the column count. It then picks one of the layout variants, which set the row, span,
 * mode and style values. refreshLayout runs both apply methods and then asks CardParameter to
 * re-lay out. Every field is shared static state, so each value stays as the most recent apply
 * call left it until another call replaces it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardResources;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;

public final class CardLayoutConfig {

    /**
     * 内容左右边距（系统提供）
     */
    public static int screenPaddingEnd;

    public static int screenPaddingStart;

    public static int cardPadding;

    public static int cardMarginTop;

    public static int contentPadding;

    public static int bottomPadding;

    /**
     * Set false by the full-screen, compact and twelve-column variants and true only by
     * applyFoldedLayout; the value is kept as those methods store it.
     */
    public static boolean foldableFullScreen;

    public static int cardSpacing;

    public static int cardInnerSpacing;

    /**
     * At most one of the three column flags is true after applyCardLayout; a count such as 6
     * leaves all three false.
     */
    public static boolean fourColumn;

    public static boolean eightColumn;

    public static boolean twelveColumn;

    /**
     * Raw android Configuration orientation stored by applyCardLayout; applyDefaultLayout and
     * applyTabletLayout compare it with 2, the landscape value, so calling them directly uses
     * whatever was stored last.
     */
    public static int orientation;

    /**
     * Only updated at the very end of applyCardLayout, so during the variant methods
     * getColumnCount still returns the previous count.
     */
    public static int columnCount;

    public static int compactSpan;

    public static int wideSpan;

    public static int largeSpan;

    public static int mediumSpan;

    public static int tabletSpan;

    public static int phoneSpan;

    public static int foldSpan;

    public static int unfoldSpan;

    public static int landscapeSpan;

    /**
     * The horizontal, vertical and side margins are pixel values truncated from getDimension, not
     * rounded.
     */
    public static int horizontalMargin;

    public static int verticalMargin;

    public static int sideMargin;

    public static int gridColumns;

    /**
     * Applies screen padding based on the current configuration and resources.
     */
    public static void applyScreenPadding(Context context) {
        // CardResources supplies the Resources here rather than context.getResources().
        Resources resources = CardResources.getResources(context);
        setScreenPaddingStart(ScreenUiHelper.getScreenPaddingStart(context));
        setScreenPaddingEnd(ScreenUiHelper.getScreenPaddingEnd(context));
        // cardPadding and bottomPadding come from the same dimension, so they always hold equal
        // values after this method.
        setCardPadding(resources.getDimensionPixelSize(R.dimen.applistitem_outer_magin_s));
        setCardMarginTop(resources.getDimensionPixelSize(R.dimen.applistitem_outer_magin_m));
        setContentPadding(resources.getDimensionPixelSize(R.dimen.appgallery_card_elements_margin_l));
        setBottomPadding(resources.getDimensionPixelSize(R.dimen.applistitem_outer_magin_s));
    }

    /**
     * Applies the card layout configuration.
     *
     * @param context the application context
     */
    public static void applyCardLayout(Context context) {
        // Resource-derived values are written first because applyTwelveColumnLayout later
        // overwrites wideSpan, gridColumns and unfoldSpan; reordering would let the resource
        // values win.
        Resources resources = CardResources.getResources(context);
        setCardInnerSpacing(resources.getInteger(R.integer.card_inner_spacing));
        // The int cast truncates, whereas getDimensionPixelSize rounds, so a 12.7px gutter becomes
        // 12 here but 13 for the paddings above.
        setGutterWidth((int) resources.getDimension(R.dimen.cardkit_gutter_large));
        setGutterHeight((int) resources.getDimension(R.dimen.cardkit_gutter_medium));
        // compactSpan is always 2 and mediumSpan always 1, whatever the resources say.
        setCompactSpan(1 + 1);
        setLargeSpan(resources.getInteger(R.integer.large_span));
        setWideSpan(resources.getInteger(R.integer.wide_span));
        setMediumSpan(1);
        setTabletSpan(resources.getInteger(R.integer.tablet_span));
        setPhoneSpan(resources.getInteger(R.integer.phone_span));
        setFoldSpan(resources.getInteger(R.integer.fold_span));
        setUnfoldSpan(resources.getInteger(R.integer.unfold_span));
        setGridColumns(resources.getInteger(R.integer.gridColumns));
        setHorizontalMargin((int) resources.getDimension(R.dimen.cardkit_margin_start_end));
        setVerticalMargin((int) resources.getDimension(R.dimen.cardkit_margin_appdetail_carousel_padding));
        setSideMargin((int) resources.getDimension(R.dimen.card_side_margin));
        setCardSpacing(resources.getInteger(R.integer.pc_card_inner_spacing));
        setLandscapeSpan(resources.getInteger(R.integer.landscape_span));
        // Must be stored before the variant methods run, since they branch on it.
        orientation = resources.getConfiguration().orientation;
        // A local that shadows the static field; the field is only written at the end by
        // setColumnCount.
        int columnCount = HwColumnSystemUtils.getColumnCount(context);
        // In split-screen on API 24 or later, unless the device is a phone in portrait, the
        // reported count is replaced by 4. For example, a tablet reporting 8 columns in split
        // screen ends up with the default layout instead of the tablet one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && FastAppCenterActivity.isInMultiWindowState()
               && !UiMetricsHelper.isPhonePortrait(context)) {
            // 分屏模式按四列计算
            columnCount = 1 + 3;
        }

        boolean isFourColumn = columnCount == 1 + 3;
        fourColumn = isFourColumn;

        boolean isEightColumn = columnCount == 1 + 7;
        eightColumn = isEightColumn;

        boolean isTwelveColumn = columnCount == 1 + 11;
        twelveColumn = isTwelveColumn;

        // Twelve columns always use the twelve-column variant; eight columns use the tablet
        // variant only on a pad, which in landscape again falls back to twelve-column; every other
        // count, including 4 or an unusual count, uses the default variant.
        if (twelveColumn) {
            applyTwelveColumnLayout();
        } else if (isEightColumn) {
            if (DeviceTypeManager.getInstance().isPad()) {
                applyTabletLayout();
            } else {
                applyDefaultLayout();
            }
        } else {
            applyDefaultLayout();
        }
        setColumnCount(columnCount);
    }

    /**
     * Sets layout mode 1, card style 3 and padding mode 1, then picks the per-row values:
     * landscape or a foldable in full-screen mode gives the full-screen values, anything else the
     * folded ones.
     */
    public static void applyDefaultLayout() {
        setLayoutMode(1);
        setCardStyle(3);
        setPaddingMode(1);
        if (2 == orientation || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            applyFullScreenLayout();
        } else {
            applyFoldedLayout();
        }
    }

    /**
     * Applies a full-screen layout configuration.
     */
    public static void applyFullScreenLayout() {
        // Four items per row, with both span widths and the item width mode set to 3.
        setItemsPerRow(4);
        setSpanWidthB(1 + 2);
        setSpanWidthA(1 + 2);
        setItemWidthMode(1 + 2);
        setFoldableFullScreen(false);
    }

    /**
     * Applies the portrait layout configuration.
     */
    public static void applyFoldedLayout() {
        // Two items per row, with both span widths and the item width mode set to 2; this is the
        // only variant that sets foldableFullScreen to true.
        setItemsPerRow(2);
        setSpanWidthB(1 + 1);
        setSpanWidthA(1 + 1);
        setItemWidthMode(1 + 1);
        setFoldableFullScreen(true);
    }

    /**
     * Applies a compact layout.
     */
    public static void applyCompactLayout() {
        // Used for a pad in portrait with eight columns: layout mode 1, style 3, four items per
        // row and spans of 2.
        setLayoutMode(1);
        setCardStyle(1 + 2);
        setPaddingMode(1);
        setItemsPerRow(1 + 2 + 1);
        setSpanWidthB(1 + 1);
        setSpanWidthA(1 + 1);
        setItemWidthMode(1 + 1);
        setFoldableFullScreen(false);
    }

    /**
     * Applies a tablet layout.
     */
    public static void applyTabletLayout() {
        // 2 is the landscape orientation value, stored earlier by applyCardLayout.
        if (2 == orientation) {
            // 横屏时复用十二列布局
            applyTwelveColumnLayout();
        } else {
            applyCompactLayout();
        }
    }

    /**
     * Applies a 12-column layout configuration.
     */
    public static void applyTwelveColumnLayout() {
        // Replaces the wideSpan, gridColumns and unfoldSpan read from resources with 2, so after
        // this variant those three getters no longer reflect the resource values.
        setWideSpan(1 + 1);
        setGridColumns(1 + 1);
        setUnfoldSpan(1 + 1);
        setLayoutMode(1 + 1);
        setCardStyle(1 + 1);
        setPaddingMode(1 + 1);
        // Six items per row, the widest of the variants.
        setItemsPerRow(1 + 5);
        setSpanWidthB(1 + 2);
        setSpanWidthA(1 + 2);
        setItemWidthMode(1 + 2);
        setFoldableFullScreen(false);
    }

    /**
     * Refreshes the layout with the new configuration.
     */
    public static void refreshLayout(Context context) {
        // Padding first, then the grid values, and only then CardParameter.reLayout, so the
        // re-layout sees the new values.
        applyScreenPadding(context);
        applyCardLayout(context);
        CardParameter.reLayout(context);
    }

    /**
     * Returns the content screen padding end.
     */
    public static int getScreenPaddingEnd() {
        return screenPaddingEnd;
    }

    public static void setScreenPaddingEnd(int screenPaddingEnd) {
        CardLayoutConfig.screenPaddingEnd = screenPaddingEnd;
    }

    /**
     * Returns the content screen padding start.
     */
    public static int getScreenPaddingStart() {
        return screenPaddingStart;
    }

    public static void setScreenPaddingStart(int screenPaddingStart) {
        CardLayoutConfig.screenPaddingStart = screenPaddingStart;
    }

    public static int getCardPadding() {
        return cardPadding;
    }

    public static void setCardPadding(int cardPadding) {
        CardLayoutConfig.cardPadding = cardPadding;
    }

    /**
     * Returns the card top margin.
     */
    public static int getCardMarginTop() {
        return cardMarginTop;
    }

    public static void setCardMarginTop(int cardMarginTop) {
        CardLayoutConfig.cardMarginTop = cardMarginTop;
    }

    /**
     * Returns the content padding.
     */
    public static int getContentPadding() {
        return contentPadding;
    }

    public static void setContentPadding(int contentPadding) {
        CardLayoutConfig.contentPadding = contentPadding;
    }

    /**
     * Returns the bottom padding.
     */
    public static int getBottomPadding() {
        return bottomPadding;
    }

    public static void setBottomPadding(int bottomPadding) {
        CardLayoutConfig.bottomPadding = bottomPadding;
    }

    /**
     * True only while the last variant applied was applyFoldedLayout.
     */
    public static boolean isFoldableFullScreen() {
        return foldableFullScreen;
    }

    public static void setFoldableFullScreen(boolean foldableFullScreen) {
        CardLayoutConfig.foldableFullScreen = foldableFullScreen;
    }

    /**
     * Returns card spacing.
     */
    public static int getCardSpacing() {
        return cardSpacing;
    }

    public static void setCardSpacing(int cardSpacing) {
        CardLayoutConfig.cardSpacing = cardSpacing;
    }

    /**
     * Returns card inner spacing.
     */
    public static int getCardInnerSpacing() {
        return cardInnerSpacing;
    }

    public static void setCardInnerSpacing(int cardInnerSpacing) {
        CardLayoutConfig.cardInnerSpacing = cardInnerSpacing;
    }

    /**
     * Returns whether the column count is four.
     */
    public static boolean isFourColumn() {
        // Reflects the count after the split-screen override, not necessarily the device's
        // reported column count.
        return fourColumn;
    }

    /**
     * Returns whether the column count is eight.
     */
    public static boolean isEightColumn() {
        return eightColumn;
    }

    /**
     * Returns whether the column count is twelve.
     */
    public static boolean isTwelveColumn() {
        return twelveColumn;
    }

    /**
     * Returns orientation.
     */
    public static int getOrientation() {
        return orientation;
    }

    /**
     * Returns column count.
     */
    public static int getColumnCount() {
        return columnCount;
    }

    /**
     * Called by applyCardLayout only after the layout variant has been chosen and applied.
     */
    public static void setColumnCount(int columnCount) {
        CardLayoutConfig.columnCount = columnCount;
    }

    public static int getCompactSpan() {
        return compactSpan;
    }

    public static void setCompactSpan(int compactSpan) {
        CardLayoutConfig.compactSpan = compactSpan;
    }

    public static int getLandscapeSpan() {
        return landscapeSpan;
    }

    public static void setLandscapeSpan(int landscapeSpan) {
        CardLayoutConfig.landscapeSpan = landscapeSpan;
    }

    public static int getWideSpan() {
        return wideSpan;
    }

    public static void setWideSpan(int wideSpan) {
        CardLayoutConfig.wideSpan = wideSpan;
    }

    public static int getMediumSpan() {
        return mediumSpan;
    }

    public static void setMediumSpan(int mediumSpan) {
        CardLayoutConfig.mediumSpan = mediumSpan;
    }

    public static int getLargeSpan() {
        return largeSpan;
    }

    public static void setLargeSpan(int largeSpan) {
        CardLayoutConfig.largeSpan = largeSpan;
    }

    public static int getTabletSpan() {
        return tabletSpan;
    }

    public static void setTabletSpan(int tabletSpan) {
        CardLayoutConfig.tabletSpan = tabletSpan;
    }

    public static int getPhoneSpan() {
        return phoneSpan;
    }

    public static void setPhoneSpan(int phoneSpan) {
        CardLayoutConfig.phoneSpan = phoneSpan;
    }

    public static int getFoldSpan() {
        return foldSpan;
    }

    public static void setFoldSpan(int foldSpan) {
        CardLayoutConfig.foldSpan = foldSpan;
    }

    public static int getUnfoldSpan() {
        return unfoldSpan;
    }

    public static void setUnfoldSpan(int unfoldSpan) {
        CardLayoutConfig.unfoldSpan = unfoldSpan;
    }

    public static int getGridColumns() {
        return gridColumns;
    }

    public static void setGridColumns(int gridColumns) {
        CardLayoutConfig.gridColumns = gridColumns;
    }

    /**
     * get horizontal Margin Size.
     */
    public static int getHorizontalMargin() {
        return horizontalMargin;
    }

    public static void setHorizontalMargin(int horizontalMargin) {
        CardLayoutConfig.horizontalMargin = horizontalMargin;
    }

    /**
     * get vertical Margin Size.
     */
    public static int getVerticalMargin() {
        return verticalMargin;
    }

    public static void setVerticalMargin(int verticalMargin) {
        CardLayoutConfig.verticalMargin = verticalMargin;
    }

    /**
     * get side margin
     */
    public static int getSideMargin() {
        return sideMargin;
    }

    /**
     * settings side margin
     */
    public static void setSideMargin(int sideMargin) {
        CardLayoutConfig.sideMargin = sideMargin;
    }

    /**
     * itemsPerRow, layoutMode, paddingMode, cardStyle, spanWidthA, spanWidthB and itemWidthMode
     * are written only by the layout variant methods, and they stay 0 until one of them runs.
     */
    public static int itemsPerRow;

    public static int layoutMode;

    public static int paddingMode;

    public static int cardStyle;

    /**
     * Gutter width and height are set by applyCardLayout from truncated dimension values.
     */
    public static int gutterWidth;

    public static int gutterHeight;

    public static int spanWidthA;

    public static int spanWidthB;

    public static int itemWidthMode;

    public static int getItemsPerRow() {
        return itemsPerRow;
    }

    public static void setItemsPerRow(int itemsPerRow) {
        CardLayoutConfig.itemsPerRow = itemsPerRow;
    }

    /**
     * Returns the layout mode.
     */
    public static int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Sets the layout mode.
     */
    public static void setLayoutMode(int layoutMode) {
        CardLayoutConfig.layoutMode = layoutMode;
    }

    /**
     * Returns the padding mode.
     */
    public static int getPaddingMode() {
        return paddingMode;
    }

    /**
     * Sets the padding mode.
     */
    public static void setPaddingMode(int paddingMode) {
        CardLayoutConfig.paddingMode = paddingMode;
    }

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    /**
     * Returns the card style.
     */
    public static int getCardStyle() {
        return cardStyle;
    }

    /**
     * Sets the card style.
     */
    public static void setCardStyle(int cardStyle) {
        CardLayoutConfig.cardStyle = cardStyle;
    }

    public static final int VARIANT_TWO = 2;

    public static final int VARIANT_THREE = 3;

    /**
     * Returns item width mode.
     */
    public static int getItemWidthMode() {
        return itemWidthMode;
    }

    public static void setItemWidthMode(int itemWidthMode) {
        CardLayoutConfig.itemWidthMode = itemWidthMode;
    }

    /**
     * Returns the gutter width.
     */
    public static int getGutterWidth() {
        return gutterWidth;
    }

    public static void setGutterWidth(int gutterWidth) {
        CardLayoutConfig.gutterWidth = gutterWidth;
    }

    /**
     * Returns the gutter height.
     */
    public static int getGutterHeight() {
        return gutterHeight;
    }

    public static void setGutterHeight(int gutterHeight) {
        CardLayoutConfig.gutterHeight = gutterHeight;
    }

    /**
     * Returns mode A span width.
     */
    public static int getSpanWidthA() {
        return spanWidthA;
    }

    public static void setSpanWidthA(int spanWidthA) {
        CardLayoutConfig.spanWidthA = spanWidthA;
    }

    /**
     * Returns mode B span width.
     */
    public static int getSpanWidthB() {
        return spanWidthB;
    }

    public static void setSpanWidthB(int spanWidthB) {
        CardLayoutConfig.spanWidthB = spanWidthB;
    }

    public static final int MODE_TWO = 2;

    public static final int MODE_THREE = 3;
}
