/*
 * Lets AutoScrollHelper drive a ListView vertically only: the vertical check reports whether the
 * visible children already show the first or last item in full, and each scroll step is forwarded
 * to the list as a vertical offset.
 */
package com.huawei.fastapp;

import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewCompat;

/**
 * ListView scroll helper
 */
public class ListViewScrollHelper extends AutoScrollHelper {
    public final ListView listView;

    public ListViewScrollHelper(@NonNull ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        ListView listView = this.listView;
        int itemCount = listView.getCount();
        if (itemCount == 0) {
            return false;
        }

        final int childCount = listView.getChildCount();
        final int firstPosition = listView.getFirstVisiblePosition();
        // lastPosition is one past the last visible index; with 10 items, first visible 7 and 3
        // children it is 10, so the last item is on screen.
        final int lastPosition = firstPosition + childCount;
        if (direction > 0) {
            // Are we already showing the entire last item?
            if (lastPosition >= itemCount
                    && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight()) {
                return false;
            }
        } else if (direction < 0) {
            // Are we already showing the entire first item?
            if (firstPosition <= 0 && listView.getChildAt(0).getTop() >= 0) {
                return false;
            }
        } else {
            // No direction given, so there is nothing to scroll.
            return false;
        }

        return true;
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        // Horizontal auto-scroll is never offered for a list.
        return false;
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        // deltaX is ignored, matching the refusal of horizontal scrolling.
        ListViewCompat.scrollListBy(listView, deltaY);
    }
}
