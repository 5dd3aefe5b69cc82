/*
 * Fills its background with a top-to-bottom linear gradient from translucent white to transparent.
 * Every constructor installs it, so views inflated from XML and views built in code look the same.
 */
package com.huawei.ascf.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view whose background fades from translucent white to transparent, top to bottom.
 */
public class StatusBarGradientView extends FrameLayout {
    public StatusBarGradientView(Context context) {
        super(context);
        initBackground();
    }

    public StatusBarGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public StatusBarGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    private void initBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Colors are ARGB: 0x66ffffff is white at alpha 102 of 255, about 40 percent, and 0xffffff
        // has alpha 0, so the bottom edge is fully transparent.
        gradientDrawable.setColors(new int[] {0x66ffffff, 0xffffff});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setBackground(gradientDrawable);
    }
}
