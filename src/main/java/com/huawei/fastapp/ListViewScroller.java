/*
 * Adapts a ListView to ScrollHandler, so shared scroll logic can ask whether the list can move in
 * a direction and then move it by a pixel amount. Flinging is never offered, and moving uses only
 * the vertical delta.
 */
package com.huawei.fastapp;

import android.widget.ListView;

import androidx.annotation.NonNull;

/**
 * listView scroller
 */
public class ListViewScroller extends ScrollHandler {
    public final ListView listView;

    public ListViewScroller(@NonNull ListView view) {
        super(view);
        this.listView = view;
    }

    /**
     * Always false, so flings are never handed to this list.
     */
    @Override
    public boolean canFling(int velocity) {
        return false;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // dx is ignored; scrollListBy shifts the list contents by dy pixels.
        listView.scrollListBy(dy);
    }

    @Override
    public boolean canScroll(int dx) {
        // An empty list cannot scroll either way, and this check also guards the getChildAt calls
        // below.
        int count = listView.getCount();
        if (count == 0) {
            return false;
        }
        int childCount = listView.getChildCount();
        int firstPosition = listView.getFirstVisiblePosition();
        // lastPosition is one past the adapter position of the last attached child, so
        // lastPosition >= count means the final item is on screen.
        int lastPosition = firstPosition + childCount;
        // A positive value means toward the end and is refused once the last item's bottom fits
        // within the list height. A negative value means toward the start and is refused once the
        // first item's top is at or below the top edge. Zero is never scrollable.
        if (dx > 0) {
            if (lastPosition >= count && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight()) {
                return false;
            }
        } else if (dx < 0) {
            if (firstPosition <= 0 && listView.getChildAt(0).getTop() >= 0) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
