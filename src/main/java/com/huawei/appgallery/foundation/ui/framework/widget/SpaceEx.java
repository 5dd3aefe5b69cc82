/*
 * Reserves layout space without drawing anything. The constructor hides the view, and onMeasure
 * sizes it from the parent's measure spec and the suggested minimum size.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An invisible view that only takes up space in a layout.
 */
public final class SpaceEx extends View {
    @SuppressWarnings("unused")
    public SpaceEx(final Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public SpaceEx(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceEx(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // A view created VISIBLE becomes INVISIBLE, so it still takes up space; a view set to GONE
        // by attributes is left as it is.
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * In AT_MOST mode this takes the smaller of the two sizes. For example, a minimum of 10 gives
     * 6 under AT_MOST 6, 10 under UNSPECIFIED, and 20 under EXACTLY 20.
     */
    private static int getDefaultSize2(final int size, final int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        return switch (mode) {
            case MeasureSpec.AT_MOST -> Math.min(size, specSize);

            case MeasureSpec.UNSPECIFIED -> size;

            case MeasureSpec.EXACTLY -> specSize;

            default -> size;
        };
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize = getDefaultSize2(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int heightSize = getDefaultSize2(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }
}
