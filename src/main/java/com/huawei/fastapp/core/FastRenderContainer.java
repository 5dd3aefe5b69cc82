/*
 * Caps the size this render container can be measured at. The setters store a height or width
 * limit and raise maxSizeSet. onMeasure then passes the incoming measure specs through
 * constrainHeight and constrainWidth before the parent measurement runs. A limit of zero leaves
 * that dimension as the parent gave it.
 */
package com.huawei.fastapp.core;

import android.content.Context;

import com.huawei.quickapp.framework.RenderContainer;

public class FastRenderContainer extends RenderContainer {

    /**
     * Zero means no cap on that axis, because onMeasure skips constraining when the limit is 0.
     */
    public int maxHeight = 0;
    public int maxWidth = 0;
    /**
     * Either setter raises this flag, and nothing lowers it again.
     */
    public boolean maxSizeSet = false;

    public FastRenderContainer(Context context) {
        super(context);
    }

    /**
     * Keeps the spec's mode and lowers only its size to maxHeight when larger. For example,
     * EXACTLY 900 with maxHeight 600 becomes EXACTLY 600, while EXACTLY 400 is returned unchanged.
     */
    public final int constrainHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            if (size > maxHeight) {
                size = maxHeight;
            }
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            if (size > maxHeight) {
                size = maxHeight;
            }
            if (size > maxHeight) {
                mode = MeasureSpec.EXACTLY;
            }
        }
        if (mode == MeasureSpec.AT_MOST) {
            if (size > maxHeight) {
                size = maxHeight;
                mode = MeasureSpec.AT_MOST;
            }
        }

        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    public final int constrainWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            if (size > maxWidth) {
                size = maxWidth;
            }
        }

        if (mode == MeasureSpec.UNSPECIFIED) {
            if (size > maxWidth) {
                size = maxWidth;
            }
        }

        if (mode == MeasureSpec.AT_MOST) {
            if (size > maxWidth) {
                size = maxWidth;
            }
        }
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a limit is set, measurement falls straight through to the parent with the original
        // specs.
        if (maxSizeSet != true) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // now we have maxheight or maxwidth
        int finalHeightSpec = heightMeasureSpec;
        int finalWidthSpec = widthMeasureSpec;

        // Each axis is checked on its own. After setMaxHeight(500) alone, width stays
        // unconstrained, since maxWidth is still 0.
        if (maxHeight != 0) {
            finalHeightSpec = constrainHeight(heightMeasureSpec);
        }

        if (maxWidth != 0) {
            finalWidthSpec = constrainWidth(widthMeasureSpec);
        }

        super.onMeasure(finalWidthSpec, finalHeightSpec);
    }

    public void setMaxHeight(int size) {
        maxSizeSet = true;
        maxHeight = size;
    }

    public void setMaxWidth(int size) {
        maxSizeSet = true;
        maxWidth = size;
    }
}
