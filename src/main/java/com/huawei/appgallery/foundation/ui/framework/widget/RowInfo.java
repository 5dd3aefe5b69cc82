/*
 * Two counters for one row: its view count and its largest measured height.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

class RowInfo {
    int viewCount;
    int maxMeasuredHeight;

    public RowInfo() {}
}
