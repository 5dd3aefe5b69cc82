/*
 * Declares the callback contracts an adapter exposes: one method attaches an item listener and one
 * attaches a group listener. Item listeners hear range updates, inserts, removals and loaded
 * pages, and group listeners hear item changes, moves and per-index loaded pages.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;

public interface AdapterListeners<T> {
    ItemListener<T> attachItemListener(ItemListener<T> listener);
    GroupListener<T> attachGroupListener(GroupListener<T> listener);
    public interface ItemListener<T> {
        void onRangeUpdated(int index, int count, int startIndex, int start, int last);
        void onRangeInserted(int startIndex, int count);
        void onRangeRemoved(int index);
        @SuppressLint("UnknownNullness")
        void onDataLoaded(PagedSparseCache.Page2<T> page);
    }



    public interface GroupListener<T> {
        void onItemChanged(int index, int count);
        void onItemMoved(int fromIndex, int toIndex);
        @SuppressLint("UnknownNullness")
        void onItemLoaded(int index, PagedSparseCache.Page2<T> page);
    }
}
