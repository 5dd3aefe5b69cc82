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

    /**
     * The start page for a route the app does not have: a generated page over the app's entry page
     * (its name, path and component), marked as a fallback.
     */
    public static PageInfo createPageInfo(AppInfo2 appInfo) {
        PageInfo page = new PageInfo();
        PageInfo entry = getEntryPage(appInfo);
        if (entry != null) {
            page.setName(entry.getName());
            page.setPath(entry.getPath());
            page.setComponent(entry.getComponent());
            page.setLaunchMode(entry.getLaunchMode());
        }
        page.setFallback(true);
        return page;
    }

    /**
     * The start page when the route is empty or unmatched (and on old platforms): the app's entry
     * page, else a generated one.
     */
    public static PageInfo createLegacyPageInfo(AppInfo2 appInfo) {
        PageInfo entry = getEntryPage(appInfo);
        return entry != null ? entry : createPageInfo(appInfo);
    }

    public static PageInfo getPageByPath(AppInfo2 appInfo, String path) {
        if (appInfo == null || appInfo.getRouter() == null) {
            return null;
        }
        return appInfo.getRouter().findPage(path);
    }
}
