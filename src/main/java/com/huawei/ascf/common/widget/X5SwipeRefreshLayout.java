/*
 * Subclass of HwSwipeRefreshLayout adding no behavior; its two constructors let it be built in
 * code or inflated from XML.
 */
package com.huawei.ascf.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import huawei.android.widget.HwSwipeRefreshLayout;

public class X5SwipeRefreshLayout extends HwSwipeRefreshLayout {
    public X5SwipeRefreshLayout(Context context) {
        super(context);
    }

    public X5SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
