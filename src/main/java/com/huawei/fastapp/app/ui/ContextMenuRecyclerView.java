/*
 * Lets a context menu opened from a long-pressed list item know which item it was. When a child
 * asks to show its context menu, its adapter layout position is recorded in a ViewContextMenuInfo,
 * and getContextMenuInfo later hands that object to the menu callbacks. The field therefore has to
 * be filled before the superclass call that builds the menu.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.app.ui.ViewContextMenuInfo;

/**
 * RecyclerView that reports the long-pressed child as its context menu info.
 */
public class ContextMenuRecyclerView extends RecyclerView {
    public static final String TAG = "ContextMenuRecyclerView";

    /**
     * Null until the first long press on a positioned child; a negative position leaves the
     * previous value in place.
     */
    public ViewContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        this(context, null);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        if (!(originalView.getLayoutParams() instanceof LayoutParams)) {
            return super.showContextMenuForChild(originalView);
        }
        int longPressPosition = getChildLayoutPosition(originalView);
        new StringBuilder().append("showContextMenuForChild-->longPressPosition---->").
            append(String.valueOf(longPressPosition));
        if (longPressPosition >= 0) {
            contextMenuInfo = new ViewContextMenuInfo(originalView, longPressPosition, 0L);
        }
        return super.showContextMenuForChild(originalView);
    }
}
