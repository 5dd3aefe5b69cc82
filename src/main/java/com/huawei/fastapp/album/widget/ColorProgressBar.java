/*
 * A ProgressBar whose indeterminate drawable can be tinted one colour after it is built.
 */
package com.huawei.fastapp.album.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

/**
 * The pickers' spinning loading indicator, in the colour the screen gives it.
 */
public class ColorProgressBar extends ProgressBar {
    public ColorProgressBar(Context context) {
        super(context);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SRC_IN keeps the drawable's alpha shape but paints it wholly in the given colour. Only the
     * indeterminate drawable is tinted.
     */
    public void setColorFilter(@ColorInt int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
