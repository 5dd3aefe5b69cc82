package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * The display config a page opens with: the page's own section of the app's display config
 * (manifest "display.pages", keyed by page name), else the app's display config itself; an app
 * whose manifest has no display section (a web app) opens with the bare display of its type.
 */
public final class PageResolver {
    private PageResolver() {
    }

    public static PageConfig3 getDisplayConfig(Context context, String pageUri, AppInfo2 appInfo) {
        if (appInfo == null) {
            return null;
        }
        if (appInfo.getDisplay() == null) {
            return new PageConfig3(appInfo.getAppType());
        }
        PageConfig3 appDisplay = appInfo.getDisplay();
        if (TextUtils.isEmpty(pageUri)) {
            return appDisplay;
        }
        PageInfo page = AppPageRouter.getInstance().getPage(pageUri);
        String pageName = page != null ? page.getName() : pageUri;
        Map<String, PageConfig3> pages = appDisplay.getPages();
        PageConfig3 pageDisplay = pages != null && pageName != null ? pages.get(pageName) : null;
        return pageDisplay != null ? pageDisplay : appDisplay;
    }
}
