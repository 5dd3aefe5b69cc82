package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

/**
 * Percent sizes of a container's children: a child whose width or height is given in percent gets
 * that share of the container's measured size in its layout params, before the container measures.
 */
public final class PercentMeasureUtils {
    private PercentMeasureUtils() {
    }

    public static void measurePercent(int widthMeasureSpec, int heightMeasureSpec, QAComponent component) {
        if (component instanceof QAVContainer) {
            applyPercentSizes(widthMeasureSpec, heightMeasureSpec, (QAVContainer) component);
        }
    }

    public static void applyPercentSizes(int widthMeasureSpec, int heightMeasureSpec, QAVContainer container) {
        if (container == null) {
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < container.getChildCount(); i++) {
            QAComponent child = container.getChildAt(i);
            View view = child == null ? null : child.getHostView();
            ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
            if (params == null) {
                continue;
            }
            if (child.getPercentWidth() >= 0 && width > 0) {
                params.width = Math.round(width * child.getPercentWidth());
            }
            if (child.getPercentHeight() >= 0 && height > 0) {
                params.height = Math.round(height * child.getPercentHeight());
            }
        }
    }
}
