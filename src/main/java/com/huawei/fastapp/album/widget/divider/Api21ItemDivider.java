/*
 * Draws a colored border of fixed spacing around every RecyclerView item. The constructor converts
 * the requested spacing once and gives the converted values to a ColorDividerDrawer.
 * getItemOffsets reserves that much room on each side of an item, and onDraw paints into that room
 * through the drawer.
 */
package com.huawei.fastapp.album.widget.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.DensityUtil;

public class Api21ItemDivider extends Divider {
    private final int verticalSpacing;
    private final int horizontalSpacing;
    private final DividerDrawer drawer;

    public Api21ItemDivider(@ColorInt int color) {
        // Uses 4 for both directions before conversion.
        this(color, 4, 4);
    }

    public Api21ItemDivider(@ColorInt int color, int horizontalSpacing,
        int verticalSpacing) {
        // Each value passes through DensityUtil.convert and is rounded, so the getters and offsets
        // report these integers, not the arguments.
        this.horizontalSpacing = Math.round(DensityUtil.convert(horizontalSpacing, 2.0F));
        this.verticalSpacing = Math.round(DensityUtil.convert(verticalSpacing, 2.0F));
        this.drawer = new ColorDividerDrawer(color, this.horizontalSpacing,
            this.verticalSpacing);
    }

    @Override
    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    @Override
    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side of every item is inset, so two neighbors are separated by twice the spacing;
        // a converted value of 8 leaves a gap of 16.
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The save/restore pair keeps any canvas changes made by the drawer from outlasting this
        // pass.
        c.save();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            drawer.drawLeft(child, c);
            drawer.drawTop(child, c);
            drawer.drawRight(child, c);
            drawer.drawBottom(child, c);
        }
        c.restore();
    }

}
