/*
 * Image view that checks the layout direction once, at construction, and turns itself 90 degrees
 * when it is right-to-left; the two shorter constructors pass null attributes and a zero default
 * style to the full one.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.fastapp.LayoutDirectionUtils;

public class AbsoluteRtlImageView extends AppCompatImageView {
    public AbsoluteRtlImageView(Context context) {
        this(context, null);
    }

    public AbsoluteRtlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsoluteRtlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (LayoutDirectionUtils.isRtl(context)) {
            // Rotate the image in right-to-left layouts.
            this.setRotation(90);
        }
    }
}
