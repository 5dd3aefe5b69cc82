/*
 * LinearLayout whose measured width can be capped. After setMaxWidth with widthLimited true,
 * onMeasure allows at most maxWidth. Otherwise, in landscape it forces the width to exactly the
 * smaller screen dimension, and in portrait it measures normally.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.UiMetricsHelper;

public class MaxWidthLinearLayout extends LinearLayout {
    public int maxWidth;
    public boolean widthLimited = false;

    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setMaxWidth(int maxWidth, boolean widthLimited) {
        this.maxWidth = maxWidth;
        this.widthLimited = widthLimited;
        invalidate();
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        if (this.widthLimited) {
            // Integer.MIN_VALUE is the AT_MOST mode, so the parent's width spec is replaced by an
            // upper bound of maxWidth whatever the parent offered.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.maxWidth, Integer.MIN_VALUE), heightMeasureSpec);
            return;
        }
        Resources resources = ApplicationWrapper.d().b().getResources();
        // Orientation 2 is landscape. This path overwrites maxWidth, so a value given to
        // setMaxWidth is replaced once width limiting is off.
        if (resources != null && 2 == resources.getConfiguration().orientation) {
            this.maxWidth = UiMetricsHelper.getMinScreenSize(getContext());
            widthSpec = View.MeasureSpec.makeMeasureSpec(this.maxWidth, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
