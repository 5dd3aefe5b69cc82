package com.huawei.fastapp;

/**
 * Page lookups on an app's router (AppInfo2.getRouter()): the entry page, which is also the default page for an
 * unknown route, and the page of a path.
 */
public final class PageInfoFactory {
    private PageInfoFactory() {
    }

    public static PageInfo getEntryPage(AppInfo2 appInfo) {
        if (appInfo == null || appInfo.getRouter() == null || appInfo.getRouter().getPages() == null) {
            return null;
        }
        PageConfig2 router = appInfo.getRouter();
        return router.getEntry() == null ? null : router.getPages().get(router.getEntry());
    }

    public static PageInfo getDefaultPage(AppInfo2 appInfo) {
        return getEntryPage(appInfo);
    }

    public static PageInfo getPageByPath(AppInfo2 appInfo, String path) {
        if (appInfo == null || appInfo.getRouter() == null) {
            return null;
        }
        return appInfo.getRouter().findPage(path);
    }
}
