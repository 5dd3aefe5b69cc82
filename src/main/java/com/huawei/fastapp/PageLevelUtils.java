package com.huawei.fastapp;

/**
 * Remembers whether the list now selected is the home page's first tab.
 */
public final class PageLevelUtils {
    private static volatile boolean homeTab;

    private PageLevelUtils() {
    }

    public static void setHomeTab(boolean isHomeTab) {
        homeTab = isHomeTab;
    }
}
