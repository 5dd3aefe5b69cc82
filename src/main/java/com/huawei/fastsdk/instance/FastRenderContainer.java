/*
 * Weex render container that measures each child against the parent's width spec, reduced by
 * padding, margins and used width, while passing the parent's height spec through.
 */
package com.huawei.fastsdk.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.RenderContainer;

public class FastRenderContainer extends RenderContainer {
    public FastRenderContainer(Context context) {
        this(context, null);
    }

    public FastRenderContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FastRenderContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only children whose layout params are MarginLayoutParams are measured by this method; others
     * get no measure call here, and heightUsed is not applied. Example: an EXACTLY 1080 width spec
     * with 16 padding and 8 margin on each side and 0 width used leaves 1080 - 48 = 1032, so a
     * MATCH_PARENT child receives EXACTLY 1032.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            int widthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + widthUsed,
                marginLayoutParams.width);
            // Only the width accounts for padding and margins; the parent's height spec is passed on as is.
            int heightMeasureSpec = parentHeightMeasureSpec;
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
