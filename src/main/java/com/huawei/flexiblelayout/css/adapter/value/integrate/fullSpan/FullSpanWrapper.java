/*
 * Marks a view as spanning every column of a StaggeredGridLayoutManager, or clears that mark. It
 * does this by making sure the view's layout params are the staggered-grid subclass.
 */
package com.huawei.flexiblelayout.css.adapter.value.integrate.fullSpan;

import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 兼容瀑布流设置整行或者双行操作。
 *
 */
public class FullSpanWrapper implements IFullSpanWrapper {
    @Override
    public void setFullSpan(ViewGroup viewGroup, boolean fullSpan) {
        // Params that already have the staggered-grid type are changed in place. Other params are
        // converted first, and margins are kept when the old params carry them, because only the
        // staggered-grid params hold the full-span flag.
        ViewGroup.LayoutParams oldLp = viewGroup.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams newLp;
        if (oldLp instanceof StaggeredGridLayoutManager.LayoutParams) {
            newLp = (StaggeredGridLayoutManager.LayoutParams) oldLp;
        } else if (oldLp instanceof ViewGroup.MarginLayoutParams) {
            newLp = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) oldLp);
        } else {
            newLp = new StaggeredGridLayoutManager.LayoutParams(oldLp);
        }
        newLp.setFullSpan(fullSpan);
        // Setting the params back on the view requests a new layout, so the span change takes
        // effect.
        viewGroup.setLayoutParams(newLp);
    }
}
