package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads a web-app page's style: the page's own config first, then the app's window config, then the default.
 */
public final class PageConfigReader {
    private static final float DEFAULT_REACH_BOTTOM_DISTANCE = 50f;

    private PageConfigReader() {
    }

    private static Object read(AppConfig2 appConfig, String path, String key) {
        JSONObject pageConfig = appConfig.getPageConfig(path);
        if (pageConfig != null && pageConfig.containsKey(key)) {
            return pageConfig.get(key);
        }
        JSONObject window = appConfig.getWindowConfig();
        return window == null ? null : window.get(key);
    }

    private static String readString(AppConfig2 appConfig, String path, String key, String def) {
        Object value = read(appConfig, path, key);
        return value == null ? def : String.valueOf(value);
    }

    /**
     * A route to a path that the app's page list lacks; an app config without a page list finds every path.
     */
    public static boolean isPageNotFound(AppConfig2 appConfig, String path) {
        return appConfig.hasPageConfigs() && appConfig.getPageConfig(path) == null;
    }

    public static boolean isPullRefreshEnabled(AppConfig2 appConfig, String path) {
        return Boolean.parseBoolean(readString(appConfig, path, "enablePullDownRefresh", "false"));
    }

    /**
     * The navigation bar's background colour.
     */
    public static String getBackgroundColor(AppConfig2 appConfig, String path) {
        return readString(appConfig, path, "navigationBarBackgroundColor", "#000000");
    }

    /**
     * "default", or "custom" for a page that draws its own navigation bar.
     */
    public static String getNavigationStyle(AppConfig2 appConfig, String path) {
        return readString(appConfig, path, "navigationStyle", "default");
    }

    /**
     * The navigation bar's text colour: the text style "black" is "#000000", "white" (the default) "#ffffff".
     */
    public static String getTextColor(AppConfig2 appConfig, String path) {
        String style = readString(appConfig, path, "navigationBarTextStyle", "white");
        if ("black".equals(style)) {
            return "#000000";
        }
        return "white".equals(style) ? "#ffffff" : style;
    }

    public static String getTitle(AppConfig2 appConfig, String path) {
        return readString(appConfig, path, "navigationBarTitleText", "");
    }

    public static float getOnReachBottomDistance(AppConfig2 appConfig, String path) {
        Object value = read(appConfig, path, "onReachBottomDistance");
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? DEFAULT_REACH_BOTTOM_DISTANCE : Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return DEFAULT_REACH_BOTTOM_DISTANCE;
        }
    }
}
