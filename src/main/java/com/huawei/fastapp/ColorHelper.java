package com.huawei.fastapp;

/**
 * The title text style of a page's toolbar. No page style resource ships with the app, so every
 * page keeps the toolbar's own title appearance (0 = none, see ActionBarStyler.applyActionBar).
 */
public final class ColorHelper {
    private static final int NO_STYLE = 0;

    private ColorHelper() {
    }

    public static int resolveStyle(String pagePath) {
        return NO_STYLE;
    }
}
