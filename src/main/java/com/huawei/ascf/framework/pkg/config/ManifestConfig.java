/*
 * Holds a parsed app manifest and answers lookups on it: which page settings apply to a URL, which
 * subpackage resource serves a page, and how the tab bar looks. URLs are reduced by getPath, or by
 * removeQuery then norm, before they are matched against router pages, tab items or the subpackage
 * maps. Those maps start empty and are filled only by initSubPackageMap, which must run after the
 * subpackage list is set and before getSubpackageResource is called.
 */
package com.huawei.ascf.framework.pkg.config;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.EmptyUtils;
import com.huawei.ascf.framework.app.config.DebugOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepNotProguard
public class ManifestConfig {

    /**
     * Raw tab bar values; the public tab getters check them and substitute fixed defaults for
     * missing or non-hex colours.
     */
    static class TabBarConfig {
        String backgroundColor;
        String borderStyle;
        String color;
        String selectedColor;
        String position;
        ArrayList<TabItemInfo> list;
        /**
         * Boxed so an absent value stays null; isCustomTabPage reads null as false.
         */
        Boolean custom; // 是否自定义底部导航
    }

    private boolean skipVerifyDomain = false;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String versionType;
    private Map<String, PageConfig> global;
    private RouterConfig router;
    private TabBarConfig tabBar;
    private Feature features;
    private String entryPagePath;
    private ArrayList<String> requiredBackgroundModes;
    private String deviceDisplayType = "default";
    private int refererPolicy;
    /**
     * Two spellings of one list; getSubpackages prefers subpackages whenever it is non-null.
     */
    private ArrayList<SubPackage> subpackages;
    private ArrayList<SubPackage> subPackages;
    /**
     * Maps a normalised root with a trailing slash, such as "pkgA/", to its resource; searched by
     * longest prefix.
     */
    private Map<String, String> subpackageRootMap = new HashMap<>();
    /**
     * Maps root plus normalised page, such as "pkgA/pages/home", to its resource, for exact
     * lookups.
     */
    private Map<String, String> subpackagePageMap = new HashMap<>();
    private DebugOptions debugOptions;
    private boolean debug;
    private boolean debugable;
    private String icon;
    private String name;
    private int minPlatformVersion;
    private String lazyCodeLoading;
    private Map<String, PermissionItem> permission;

    public static class Feature {
        public String lazyCode;
        public boolean fixTaroStyle;
    }

    public static class RouterConfig {
        public String entry;
        public  Map<String, RouterPageInfo> pages = new HashMap<>();
    }

    public static class RouterPageInfo {
        public String component;
        public PageConfig info;
    }

    public DebugOptions getDebugOptions() {
        return debugOptions;
    }

    public String getDeviceDisplayType() {
        return deviceDisplayType;
    }

    public String getEntryPagePath() {
        return entryPagePath;
    }

    public Feature getFeatures() {
        return features;
    }

    public Map<String, PageConfig> getGlobal() {
        return global;
    }

    public String getIcon() {
        return icon;
    }

    public String getLazyCodeLoading() {
        return lazyCodeLoading;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getName() {
        return name;
    }

    public String getPackage() {
        return packageName;
    }

    /**
     * Needs router and global to be non-null, or the lookups throw NullPointerException. With no
     * router entry or no entry info, the "window" settings come back as stored, possibly null.
     * Otherwise a new PageConfig merges the window settings first and the page info second.
     */
    public PageConfig getPageConfig(String url) {
        String routerPageKey = getPath(url);
        RouterPageInfo pageInfo = router.pages.getOrDefault(routerPageKey, null);

        if (pageInfo == null || pageInfo.info == null) {
            return global.getOrDefault("window", null);
        }

        PageConfig main = global.getOrDefault("window", null);
        PageConfig sub = pageInfo.info;

        return new PageConfig().merge(main).merge(sub);
    }

    /**
     * Drops the query, takes the URI path and cuts from the last dot, so
     * "/pages/home/index.html?id=3" becomes "/pages/home/index". A dot at index 0 is kept. Empty
     * input or a missing path gives "", never null.
     */
    public String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.contains("?") ? url.substring(0, url.indexOf("?")) : url);

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int suffixIndex = path.lastIndexOf(".");
        if (suffixIndex > 0) {
            path = path.substring(0, suffixIndex);
        }
        return path;
    }

    public Map<String, PermissionItem> getPermission() {
        return permission;
    }

    public String getPermissionDesc(String permissionName) {
        if (permission == null) {
            return "";
        }
        PermissionItem neededItem = permission.get(permissionName);
        return neededItem != null ? neededItem.desc : "";
    }

    public int getRefererPolicy() {
        return refererPolicy;
    }

    public ArrayList<String> getRequiredBackgroundModes() {
        return requiredBackgroundModes;
    }

    public RouterConfig getRouter() {
        return router;
    }

    /**
     * Works only after initSubPackageMap. The query goes, then norm strips one slash, so
     * "/pkgA/pages/home?x=1" becomes "pkgA/pages/home". An exact page key wins; otherwise the
     * longest matching root decides. With no match the result is null.
     */
    public String getSubpackageResource(String url) {
        url = norm(url = removeQuery(url));
        if (subpackagePageMap.containsKey(url)) {
            return subpackagePageMap.get(url);
        }
        return findMatchedPkg(url);
    }

    public ArrayList<SubPackage> getSubpackages() {
        if (subpackages != null) {
            return subpackages;
        }
        return subPackages;
    }

    /**
     * Falls back to "#FFFFFF" with no tab bar, an empty colour, or one ColorUtil rejects; the text
     * and selected getters use "#000000" the same way.
     */
    public String getTabBarBackgroundColor() {
        if (tabBar == null
            || TextUtils.isEmpty(tabBar.backgroundColor)
            || !ColorUtil.isHexColor(tabBar.backgroundColor)) {
            return "#FFFFFF";
        }

        return tabBar.backgroundColor;
    }

    public String getTabBarBorderColor() {
        // Only the exact string "white" picks the light border.
        if (tabBar != null && "white".equals(tabBar.borderStyle)) {
            return "#33FFFFFF";
        }

        return "#33000000";
    }

    public String getTabBarSelectedColor() {
        if (tabBar == null
            || TextUtils.isEmpty(tabBar.selectedColor)
            || !ColorUtil.isHexColor(tabBar.selectedColor)) {
            return "#000000";
        }
        return tabBar.selectedColor;
    }

    public String getTabBarTextColor() {
        if (tabBar == null
            || TextUtils.isEmpty(tabBar.color)
            || !ColorUtil.isHexColor(tabBar.color)) {
            return "#000000";
        } else {
            return tabBar.color;
        }
    }

    /**
     * Copies into a new ArrayList, so adding or removing entries leaves the tab bar's list
     * unchanged. Returns null, not an empty list, when there is no tab bar or list.
     */
    public List<TabItemInfo> getTabItemList() {
        List<TabItemInfo> tabItemList = null;
        if (tabBar != null && tabBar.list != null) {
            tabItemList = new ArrayList<>(tabBar.list);
        }
        return tabItemList;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionType() {
        return versionType;
    }

    /**
     * For root "/pkgA" and page "pages/home", this registers "pkgA/" and "pkgA/pages/home". The
     * maps are never cleared, so a second call overwrites or adds entries.
     */
    public void initSubPackageMap() {
        Collection<SubPackage> ls = getSubpackages();
        if (CollectionUtil.isEmpty(ls)) {
            return;
        }

        ls.stream().forEach(f -> {
            String root = norm(f.getRoot()) + "/";
            subpackageRootMap.put(root, f.getResource());
            String[] temp = f.getPages();
            // Leaves only this lambda: a subpackage with no pages keeps its root entry.
            if (EmptyUtils.isArrayEmpty(temp)){
                return;
            }
            Arrays.stream(temp).forEach(s -> subpackagePageMap.put(root + norm(s), f.getResource()));
        });
    }

    public boolean isCustomTabPage() {
        return tabBar != null && tabBar.custom != null && tabBar.custom;
    }

    public boolean isDebug() {
        return debug;
    }

    public  boolean isDebugable() {
        return debugable;
    }

    /**
     * Needs a non-null Feature from setFeatures first.
     */
    public boolean isFixTaroStyle() {
        return features.fixTaroStyle;
    }

    public boolean isSkipVerifyDomain() {
        return skipVerifyDomain;
    }

    /**
     * Compares getPath output exactly with each non-null item's pagePath: "/pages/home/index.html"
     * matches "/pages/home/index".
     */
    public boolean isTabPage(String pagePath) {
        if (TextUtils.isEmpty(pagePath)
            || tabBar == null
            || tabBar.list == null) {
            return false;
        }
        String path = getPath(pagePath);
        return tabBar.list.stream().anyMatch(item -> item != null && path.equals(item.pagePath));
    }

    public boolean isTopTabBar() {
        return tabBar != null && "top".equals(tabBar.position);
    }

    /**
     * With roots "pkgA/" and "pkgA/sub/", the path "pkgA/sub/page" picks "pkgA/sub/". Two distinct
     * keys of equal length cannot both prefix one path, so map order does not matter.
     */
    private String findMatchedPkg(String path) {
        String matched = null;
        int split = -1;
        for (Map.Entry<String, String> entry : subpackageRootMap.entrySet()) {
            String key = entry.getKey();
            if (path.startsWith(key) && key.length() > split) {
                split = key.length();
                matched = entry.getValue();
            }
        }
        return matched;
    }

    /**
     * Removes at most one slash, preferring the leading one: "/a/" becomes "a/", "a/" becomes "a",
     * and null becomes "".
     */
    private static String norm(String s) {
        if (s == null) {
            return "";
        }
        return s.startsWith("/") ? s.substring(1) :
                s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private String removeQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int q = url.indexOf("?");
        return (q !=  -1) ? url.substring(0, q) : url;
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public void setDebugOptions(DebugOptions debugOptions) {
        this.debugOptions = debugOptions;
    }

    public void setDebugable(boolean debugable) {
        this.debugable = debugable;
    }

    public void setDeviceDisplayType(String deviceDisplayType) {
        this.deviceDisplayType = deviceDisplayType;
    }

    public void setEntryPagePath(String entryPagePath) {
        if (entryPagePath == null || entryPagePath.isEmpty()) {
            throw new IllegalArgumentException("Entry page path cannot be null or empty");
        }
        this.entryPagePath = entryPagePath;
    }

    public void setFeatures(Feature features) {
        this.features = features;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLazyCodeLoading(String lazyCodeLoading) {
        this.lazyCodeLoading = lazyCodeLoading;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setPermission(Map<String, PermissionItem> permission) {
        this.permission = permission;
    }

    public void setRefererPolicy(int refererPolicy) {
        this.refererPolicy = refererPolicy;
    }

    public void setRequiredBackgroundModes(ArrayList<String> requiredBackgroundModes) {
        this.requiredBackgroundModes = requiredBackgroundModes;
    }

    public void setSkipVerifyDomain(boolean skipVerifyDomain) {
        this.skipVerifyDomain = skipVerifyDomain;
    }

    /**
     * Sets only the camel-case list, which getSubpackages returns only while subpackages is null.
     */
    public void setSubPackages(ArrayList<SubPackage> subPackages) {
        this.subPackages = subPackages;
    }

    /**
     * Fills both spellings with the same list, so getSubpackages returns it either way.
     */
    public void setSubpackages(ArrayList<SubPackage> subpackages) {
        this.subpackages = subpackages;
        this.subPackages = subpackages;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }
}
