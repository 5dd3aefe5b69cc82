/*
 * Holds per-layout paging and request flags in one shared instance whose public methods all
 * synchronize on it. Because of that lock, a compound step such as putLayoutData's read, increment
 * and write of the page cannot interleave with another thread. A response stored through
 * putLayoutData both advances the page and ends that layout's request.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Swipe-down refresh state per layout id: the layout data last received, the next page to ask
 * for (one more for each page received), which layouts have a request under way, and which must
 * scroll once refreshed.
 */
public final class SwipeDownRefreshCache {
    private static final SwipeDownRefreshCache INSTANCE = new SwipeDownRefreshCache();

    private final Map<String, BaseDetailResponse.LayoutData> layoutDatas = new HashMap<>();

    private final Map<String, Integer> nextPages = new HashMap<>();

    private final Set<String> requesting = new HashSet<>();

    private final Set<String> needScroll = new HashSet<>();

    private final Set<String> scrollPending = new HashSet<>();

    private SwipeDownRefreshCache() {
    }

    public static SwipeDownRefreshCache getInstance() {
        return INSTANCE;
    }

    public synchronized void putLayoutData(String layoutId, BaseDetailResponse.LayoutData layoutData) {
        layoutDatas.put(layoutId, layoutData);
        // getNextPage defaults to 1, so the first response for a layout stores 2 and the next one
        // 3.
        nextPages.put(layoutId, Integer.parseInt(getNextPage(layoutId)) + 1);
        requesting.remove(layoutId);
    }

    public synchronized String getNextPage(String layoutId) {
        Integer page = nextPages.get(layoutId);
        return String.valueOf(page == null ? 1 : page);
    }

    public synchronized boolean isRequested(String layoutId, String page) {
        // True only while a request is under way for the layout and page is the one it will ask
        // for next; with nothing stored yet, page "1" matches. A null page throws.
        return requesting.contains(layoutId) && page.equals(getNextPage(layoutId));
    }

    public synchronized void setRequesting(String layoutId, boolean isRequesting) {
        if (isRequesting) {
            requesting.add(layoutId);
        } else {
            requesting.remove(layoutId);
        }
    }

    public synchronized void resetRequesting() {
        requesting.clear();
    }

    public synchronized void setNeedScroll(String layoutId, boolean need) {
        mark(needScroll, layoutId, need);
    }

    public synchronized void setScrollPending(String layoutId, boolean pending) {
        mark(scrollPending, layoutId, pending);
    }

    /**
     * Static and unsynchronized; it runs only under the lock of its synchronized callers.
     */
    private static void mark(Set<String> set, String layoutId, boolean value) {
        if (value) {
            set.add(layoutId);
        } else {
            set.remove(layoutId);
        }
    }

    public synchronized void clear() {
        layoutDatas.clear();
        nextPages.clear();
        requesting.clear();
        needScroll.clear();
        scrollPending.clear();
    }
}
