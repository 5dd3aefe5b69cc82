/*
 * Reports a web loading error as a named event with ordered parameters. The event reaches the
 * storage provider only when one is registered.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

public class WebEventReporter {
    public static final String WEB_ERROR = "webError";
    public static final String WEB_SRC = "webSrc";
    public static final String LOAD_URL = "loadUrl";
    public static final String LOAD_CUSTOM_TABS_URL = "loadCustomTabsUrl";
    public static final String PRELOAD_CUSTOM_TABS_URL = "preloadCustomTabsUrl";
    public static final String WEB_JS = "webJs";
    public static final String WEB_IFRAME = "webIframe";
    public static final int STATE_LOADING = 1001;
    public static final int STATE_LOADED = 1002;
    public static final int STATE_FAILED = 1003;

    public static void reportWebError(String errorUrl, int errorCode, String eventType) {
        // LinkedHashMap keeps the insertion order: url, eventType, errorCode, packageName.
        LinkedHashMap eventParams = new LinkedHashMap();
        eventParams.put("url", errorUrl);
        eventParams.put("eventType", eventType);
        // Converted to a decimal string, so an errorCode of -2 is stored as "-2".
        eventParams.put("errorCode", errorCode + "");
        eventParams.put("packageName", QuickAppInfo2.getInstance().getPackageName());
        // When no provider is registered, the event is built and then dropped without any error.
        if (ServiceLocator.getInstance().getStorageProvider() != null) {
            ServiceLocator.getInstance().getStorageProvider().onParams("webError", eventParams);
        }

    }
}
