/*
 * Tells the list component to re-check which items appear after each scroll callback, holding the
 * list weakly so the listener does not keep it alive.
 */
package com.huawei.fastapp.api.view.list;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.component.list.List;

import java.lang.ref.WeakReference;

/**
 * scroll listener for fast list
 */
public class ListScrollListener extends RecyclerView.OnScrollListener {

    private WeakReference<List> listRef;

    public ListScrollListener(List list) {
        listRef = new WeakReference<List>(list);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        List list = listRef.get();
        // The list may already have been collected, and then the callback does nothing.
        if (list != null) {
            list.notifyAppearStateChange();
        }
    }
}
