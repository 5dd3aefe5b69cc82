/*
 * RelativeLayout that, after measuring, pulls its own top and bottom margins in by half the height
 * its shortest child leaves unused. The margins read the first time are kept as the base for every
 * later adjustment. The work is skipped once both offsets are set, until the orientation changes.
 */
package com.huawei.appmarket.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class ChildMarginLayout extends RelativeLayout {
    private int topOffset = -1;
    private int bottomOffset = -1;
    private boolean baseSaved = false;
    private int baseTopMargin;
    private int baseBottomMargin;

    public ChildMarginLayout(Context context) {
        super(context);
    }

    public ChildMarginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildMarginLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChildMarginLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int ori = getContext().getResources().getConfiguration().orientation;
        // Offsets start at -1, so this early return only fires after both margins have been
        // changed in the current orientation. A change of orientation forces a recalculation.
        if (topOffset != -1 && bottomOffset != -1 && lastOrientation == ori) {
            return;
        }

        int height = getMeasuredHeight();
        int childrenCount = getChildCount();
        // At least two children are needed. A zero height means nothing has been measured yet.
        if (height <= 0 || childrenCount < 2) {
            return;
        }

        // The parent must supply MarginLayoutParams, otherwise this cast throws.
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        if (lp == null) return;

        adjustMargins(height, childrenCount, ori, lp);
    }

    /**
     * Shrinks the margins by half of the space left over by the smallest child.
     */
    private void adjustMargins(int height, int childrenCount, int ori, MarginLayoutParams lp) {
        if (!baseSaved) {
            baseTopMargin = lp.topMargin;
            baseBottomMargin = lp.bottomMargin;
            baseSaved = true;
        }
        if (baseTopMargin <= 0 && baseBottomMargin <= 0) return;

        int childHeight = minChildHeight(childrenCount);
        int redundantHeight = 0;
        // Example: height 300 and shortest child 200 give (300 - 200) / 2 = 50, so a base top
        // margin of 80 becomes 30. A base margin of 20 becomes -30.
        if (childHeight > 0 && childHeight < height) {
            redundantHeight = height - childHeight;
            redundantHeight = redundantHeight / 2;
        }
        if (redundantHeight <= 0) return;

        boolean modify = false;
        if (baseTopMargin >= 0) {
            int newTop = baseTopMargin - redundantHeight;
            if (newTop != topOffset) {
                topOffset = newTop;
                lastOrientation = ori;
                modify = true;
                lp.topMargin = topOffset;
            }
        }

        if (baseBottomMargin >= 0) {
            int newBottom = baseBottomMargin - redundantHeight;
            if (newBottom != bottomOffset) {
                bottomOffset = newBottom;
                lastOrientation = ori;
                modify = true;
                lp.bottomMargin = bottomOffset;
            }
        }

        // setLayoutParams requests a new layout, so it is called only when a value changed;
        // otherwise every measure would request another one.
        if (modify) {
            setLayoutParams(lp);
        }
    }

    /**
     * Null children are skipped. A result of -1 (no child found) or 0 leaves the margins
     * unchanged.
     */
    private int minChildHeight(int childrenCount) {
        int min = -1;
        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            if (view != null) {
                int h = view.getMeasuredHeight();
                if (min == -1 || min > h) {
                    min = h;
                }
            }
        }
        return min;
    }
}
