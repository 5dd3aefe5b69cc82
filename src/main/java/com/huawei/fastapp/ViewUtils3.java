package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view is on screen, for the exposure reports of cards and lists. A view that is
 * null, not shown, empty or scrolled away counts as 0.
 */
public final class ViewUtils3 {
    private ViewUtils3() {
    }

    private static Rect visibleRect(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect) ? rect : null;
    }

    /**
     * @return the visible area in square pixels
     */
    public static int getVisibleArea(View view) {
        Rect rect = visibleRect(view);
        return rect == null ? 0 : rect.width() * rect.height();
    }

    /**
     * @return the visible share of the view's area, 0 to 1
     */
    public static float getVisibleRatio(View view) {
        Rect rect = visibleRect(view);
        if (rect == null) {
            return 0f;
        }
        return (float) rect.width() * rect.height() / ((float) view.getWidth() * view.getHeight());
    }

    /**
     * @return the visible share of the view's area, 0 to 100
     */
    public static int getVisiblePercent(View view) {
        return Math.round(getVisibleRatio(view) * 100);
    }

    /** The same as {@link #getVisiblePercent(View)}. */
    public static int getVisibleAreaPercent(View view) {
        return getVisiblePercent(view);
    }

    /**
     * @return the visible share of the view's height, 0 to 100
     */
    public static int getVerticalVisiblePercent(View view) {
        Rect rect = visibleRect(view);
        return rect == null ? 0 : rect.height() * 100 / view.getHeight();
    }

    /**
     * @return the visible share of the view's width, 0 to 100
     */
    public static int getHorizontalVisiblePercent(View view) {
        Rect rect = visibleRect(view);
        return rect == null ? 0 : rect.width() * 100 / view.getWidth();
    }
}
