/*
 * A RelativeLayout that, after measuring, reduces its own top and bottom margins by half the gap
 * between its height and its shortest child's height. The first adjustment records the original
 * margins, so later passes compute from them and not from already reduced values. Once both
 * adjusted margins are stored and the orientation is unchanged, measuring skips the work; a
 * rotation triggers a new calculation. New margins go back through setLayoutParams only when a
 * value changes.
 */
package com.huawei.appmarket.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 在原生RelativeLayout的基础上，
 * 对于需要垂直居中对齐的小视图。
 * 如果其中任一小视图配置的上下对齐类型，
 * 上下margin占用了视图的一部分空间，
 * 该视图将不会在预期位置上对其中间。
 */
@SuppressLint("NewApi")
public class MarginAdjustLayout  extends RelativeLayout
{
    /**
     * -1 means no adjusted value yet; with lastOrientation these let onMeasure skip repeat work.
     */
    private int topMargin = -1;

    private int bottomMargin = -1;
    
    /**
     * Orientation at the last margin change; set only when a margin is actually updated.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Ensures the original margins are read from the layout params on the first adjustment only.
     */
    private boolean originalMarginsSaved = false;

    private int originalTopMargin;

    private int originalBottomMargin;
    
    public MarginAdjustLayout(Context context)
    {
        super(context);
    }
    
    public MarginAdjustLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MarginAdjustLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MarginAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Both margins computed and the orientation the same means nothing new to adjust.
        if(topMargin != -1 && bottomMargin != -1 && lastOrientation == orientation)
        {
            return ;
        }
        int selfHeight = this.getMeasuredHeight();

        int childCount = this.getChildCount();
        // A zero height or fewer than two children leaves the margins untouched.
        if (selfHeight <= 0 || childCount < 2)
        {
            return;
        }

        // The view's own params from its parent, read as margin params; without them nothing can
        // be changed.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        if(layoutParams == null)
        {
            return;
        }

        adjustMargins(selfHeight, childCount, orientation, layoutParams);

    }

    private void adjustMargins(int selfHeight, int childCount, int orientation, ViewGroup.MarginLayoutParams layoutParams) {
        if (!originalMarginsSaved)
        {
            originalTopMargin = layoutParams.topMargin;
            originalBottomMargin = layoutParams.bottomMargin;
            originalMarginsSaved = true;
        }
        // The adjustment runs only when this view originally has a positive top or bottom margin.
        if (originalTopMargin > 0 || originalBottomMargin > 0)
        {
            int minChildViewHeight = getMinChildHeight(childCount);
            int realMargin = 0;
            if (minChildViewHeight > 0 && minChildViewHeight < selfHeight)
            {
                // Example: height 120 and shortest child 80 give 20, so an original top margin of
                // 30 becomes 10. A child as tall as the layout, or a zero-height child, keeps this
                // at 0 and nothing changes.
                realMargin = (selfHeight - minChildViewHeight) / 2;
            }

            if (realMargin <= 0)
            {
                return;
            }

            boolean needSetMeasures = false;

            if(originalTopMargin >= 0)
            {
                int margin = originalTopMargin - realMargin;
                // Only a changed value is written to the params and records the orientation.
                if(margin != topMargin)
                {
                    topMargin = margin;
                    lastOrientation = orientation;
                    layoutParams.topMargin = topMargin;
                    needSetMeasures = true;
                }
            }

            if(originalBottomMargin >= 0)
            {
                int margin = originalBottomMargin - realMargin;
                if(margin != bottomMargin)
                {
                    bottomMargin = margin;
                    lastOrientation = orientation;
                    layoutParams.bottomMargin = bottomMargin;
                    needSetMeasures = true;
                }
            }

            if(needSetMeasures)
            {
                // Reassigning the params requests a new layout, so onMeasure runs again; with both
                // margins set and the same orientation that pass returns early.
                this.setLayoutParams(layoutParams);
            }
        }
    }

    private int getMinChildHeight(int childCount) {
        // Stays -1 when no child is found; heights come from the measure pass just run by the
        // superclass.
        int minChildViewHeight = -1;
        for (int index = 0; index < childCount; index++)
        {
            View childAt = this.getChildAt(index);
            if (childAt == null)
            {
                continue;
            }
            int childHeight = childAt.getMeasuredHeight();
            if (minChildViewHeight == -1 || minChildViewHeight > childHeight)
            {
                minChildViewHeight = childHeight;
            }
        }
        return minChildViewHeight;
    }
}
