package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.page.TabBarView;

/**
 * The app config of a web app (app.json): entry page, tab bar, window and page styles, route mapping,
 * subpackages, platform features and permissions, as AppConfigParser fills it.
 */
public class AppConfig2 {
    private String entryPagePath;

    private JSONObject router;

    private TabBarView.TabBarConfig tabBar;

    private JSONObject window;

    private JSONObject page;

    private JSONObject routeMapping;

    private JSONObject platformFeature;

    private JSONObject permission;

    private SubPackageConfig subPackageConfig;

    /** The rpk this web app config came with (its package, id and path); set by the loader. */
    private AppInfo2 rpkInfo;

    public void setRpkInfo(AppInfo2 rpkInfo) {
        this.rpkInfo = rpkInfo;
    }

    public String getEntryPagePath() {
        return entryPagePath;
    }

    public void setEntryPagePath(String entryPagePath) {
        this.entryPagePath = entryPagePath;
    }

    public void setRouter(JSONObject router) {
        this.router = router;
    }

    public TabBarView.TabBarConfig getTabBarConfig() {
        return tabBar;
    }

    public void setTabBar(TabBarView.TabBarConfig tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * The app-wide window style ("window", or "global.window").
     */
    public JSONObject getWindowConfig() {
        return window;
    }

    public void setWindow(JSONObject window) {
        this.window = window;
    }

    /**
     * Whether the app config lists its pages ("page": one config object per page path).
     */
    public boolean hasPageConfigs() {
        return page != null;
    }

    /**
     * The config of one page, or null when the app config has none for that path.
     */
    public JSONObject getPageConfig(String path) {
        return page == null || path == null ? null : page.getJSONObject(path);
    }

    public void setPage(JSONObject page) {
        this.page = page;
    }

    /**
     * The route mapping: alias path to page path.
     */
    public JSONObject getPageAliases() {
        return routeMapping;
    }

    public void setRouteMapping(JSONObject routeMapping) {
        this.routeMapping = routeMapping;
    }

    public JSONObject getPlatformFeature() {
        return platformFeature;
    }

    public void setPlatformFeature(JSONObject platformFeature) {
        this.platformFeature = platformFeature;
    }

    public void setPermission(JSONObject permission) {
        this.permission = permission;
    }

    /**
     * The reason ("desc") that the app gives for a permission scope, or null.
     */
    public String getPermissionDesc(String scope) {
        JSONObject item = permission == null || scope == null ? null : permission.getJSONObject(scope);
        return item == null ? null : item.getString("desc");
    }

    public SubPackageConfig getSubPackageConfig() {
        return subPackageConfig;
    }

    public void setSubPackageConfig(SubPackageConfig subPackageConfig) {
        this.subPackageConfig = subPackageConfig;
    }

    /**
     * Pages wait for no subpackage download when the app declares no subpackages.
     */
    public boolean isSubpackageDisabled() {
        return subPackageConfig == null || subPackageConfig.getSubpackages().isEmpty();
    }

    /**
     * Whether every declared subpackage is loaded right after the web app starts (the loader then
     * registers each as not ready and loads it); otherwise only subpackages already registered
     * (downloaded) are loaded. Off unless set.
     */
    private boolean preloadAll;

    public boolean isPreloadAll() {
        return preloadAll;
    }

    public void setPreloadAll(boolean preloadAll) {
        this.preloadAll = preloadAll;
    }
}
