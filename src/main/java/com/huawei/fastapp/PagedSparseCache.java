/*
 * Caches items in fixed-size pages, stored in a SparseArray keyed by each page's start index.
 * currentPage remembers the last page hit, so runs of lookups inside one page skip the key search.
 * putPage and removePage update currentPage when they replace or drop the page it points at.
 */
package com.huawei.fastapp;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;

public class PagedSparseCache<T> {
    public final SparseArray<Page2<T>> pages = new SparseArray<>(10);
    public final int pageSize;
    public Page2<T> currentPage;

    public PagedSparseCache(int pageSize) {
        this.pageSize = pageSize;
    }

    public Page2<T> putPage(Page2<T> Page2) {
        // A page whose start index is already present replaces the old page in place, and the old
        // page is returned; a new start index returns null.
        int index = this.pages.indexOfKey(Page2.startIndex);
        if(index < 0) {
            this.pages.put(Page2.startIndex, Page2);
            return null;
        } else {
            Page2<T> oldPage = this.pages.valueAt(index);
            this.pages.setValueAt(index, Page2);
            if(this.currentPage == oldPage) {
                this.currentPage = Page2;
            }

            return oldPage;
        }
    }

    public void clear() {
        this.pages.clear();
    }

    public Page2<T> getPageAt(int index) {
        // index is a position in key order, not an item index; out of range gives null.
        return index >= 0 && index < this.pages.size()?this.pages.valueAt(index):null;
    }

    public T get(int index) {
        if(this.currentPage == null || !this.currentPage.containsIndex(index)) {
            // Rounds down to the page start, e.g. pageSize 20 and index 47 give key 40, so pages
            // are expected to start at multiples of pageSize.
            int localIndex = index - index % this.pageSize;
            int pageIndex = this.pages.indexOfKey(localIndex);
            if(pageIndex < 0) {
                return null;
            }

            this.currentPage = this.pages.valueAt(pageIndex);
        }

        return this.currentPage.getItem(index);
    }

    public Page2<T> removePage(int index) {
        // The argument is a start-index key; a missing key returns null and leaves the map
        // unchanged.
        Page2<T> oldPage = this.pages.get(index);
        if(this.currentPage == oldPage) {
            this.currentPage = null;
        }

        this.pages.delete(index);
        return oldPage;
    }

    public int size() {
        return this.pages.size();
    }

    public static class Page2<T> {
        /**
         * Slots count from startIndex; length is how many containsIndex accepts, e.g. start 40 and
         * length 5 cover indexes 40 to 44.
         */
        public final T[] items;
        public int startIndex;
        public int length;
        public Page2<T> nextPage;

        public Page2(@NonNull Class<T> itemType, int capacity) {
            this.items = (T[]) Array.newInstance(itemType, capacity);
        }

        public boolean containsIndex(int index) {
            return this.startIndex <= index && index < this.startIndex + this.length;
        }

        public T getItem(int index) {
            return this.items[index - this.startIndex];
        }
    }
}
