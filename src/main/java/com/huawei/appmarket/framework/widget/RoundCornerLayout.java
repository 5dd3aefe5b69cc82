package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card container whose children are clipped to its background's outline, so the rounded background the card
 * sets (PlatformCard: a GradientDrawable with the card corner radius) also rounds the image inside.
 */
public class RoundCornerLayout extends FrameLayout {
    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }
}
