package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The pages that inner jumps opened in this process, newest last: each key is the page uri followed by
 * its params JSON, as BaseLoaderActivity.startPageLoaderActivity records it. Only the latest pages are kept.
 */
public final class RouterHistory {
    private static final int MAX_SIZE = 50;

    private static final RouterHistory INSTANCE = new RouterHistory();

    private final Deque<String> pages = new ArrayDeque<>();

    private RouterHistory() {
    }

    public static RouterHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void recordPage(String pageKey) {
        if (pageKey == null) {
            return;
        }
        if (pages.size() >= MAX_SIZE) {
            pages.removeFirst();
        }
        pages.addLast(pageKey);
    }

    public synchronized List<String> getPages() {
        return new ArrayList<>(pages);
    }
}
