package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Decides whether an item of a list nested in another scrolling view (a list header) is exposed:
 * at least half of its area shows, inside the outer container's visible part.
 */
public class ExposureChecker {
    private final View container;

    public ExposureChecker(View container) {
        this.container = container;
    }

    public boolean isHalfVisible(@NonNull View view) {
        return isHalfVisible(container, view);
    }

    public boolean isHalfVisible(View parent, @NonNull View view) {
        if (ExposureManager3.getVisibleRatio(view) < 50) {
            return false;
        }
        if (parent == null) {
            return true;
        }
        Rect parentRect = new Rect();
        Rect viewRect = new Rect();
        if (!parent.getGlobalVisibleRect(parentRect) || !view.getGlobalVisibleRect(viewRect)
            || !viewRect.intersect(parentRect)) {
            return false;
        }
        long shown = (long) viewRect.width() * viewRect.height();
        long area = (long) view.getWidth() * view.getHeight();
        return area > 0 && shown * 2 >= area;
    }
}
