/*
 * Item decoration base that also reports its vertical and horizontal spacing.
 */
package com.huawei.fastapp.album.widget.divider;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Divider extends RecyclerView.ItemDecoration {
    public abstract int getVerticalSpacing();

    public abstract int getHorizontalSpacing();
}
