package com.huawei.fastapp;

/**
 * Remembers which store page was resumed last.
 */
public final class PageResumeTracker {
    private static volatile String lastResumedPage;

    private PageResumeTracker() {
    }

    public static void onResume(String pageName) {
        lastResumedPage = pageName;
    }
}
