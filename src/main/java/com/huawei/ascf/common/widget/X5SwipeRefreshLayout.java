package com.huawei.ascf.common.widget;

import huawei.android.widget.HwSwipeRefreshLayout;

/**
 * Adds no behaviour of its own; everything comes from HwSwipeRefreshLayout.
 */
public class X5SwipeRefreshLayout extends HwSwipeRefreshLayout {
}
