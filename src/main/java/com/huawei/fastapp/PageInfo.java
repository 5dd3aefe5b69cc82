package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * One page of an rpk's manifest router ("pages"): its route name, component, path, launch mode, filter,
 * redirect and params (AppConfigParser.parsePages fills it; PageConfig2 and AppPageRouter look pages up).
 */
public class PageInfo {
    private String name;

    private String component;

    private String path;

    private boolean widget;

    private JSONObject filter;

    private String redirect;

    private JSONObject params;

    private String launchMode;

    private String uri;

    private boolean fallback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isWidget() {
        return widget;
    }

    public void setWidget(boolean widget) {
        this.widget = widget;
    }

    public JSONObject getFilter() {
        return filter;
    }

    public void setFilter(JSONObject filter) {
        this.filter = filter;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    /**
     * The hap:// uri the page was opened with (BaseLoaderActivity.buildPageUri).
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRouterUri() {
        return uri;
    }

    /**
     * The action of the page's intent filter (manifest "filter": {"view": {"uri": ...}}), or null
     * when it has none.
     */
    public String getRouterAction() {
        if (filter == null || filter.isEmpty()) {
            return null;
        }
        return filter.keySet().iterator().next();
    }

    /**
     * The page's route: its name in the router, else its path.
     */
    public String getRoute() {
        return TextUtils.isEmpty(name) ? path : name;
    }

    /**
     * True when the page names a quick-app component, so that it opens as a quick-app page even in
     * an app of another type.
     */
    public boolean isForceFastApp() {
        return !TextUtils.isEmpty(component);
    }

    /**
     * True for a start page the loader generated for a route the app does not have
     * (PageInfoFactory.createPageInfo); the app then opens as a quick app.
     */
    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    /**
     * Matches a page path or uri against this page's path: a bare path ("/detail?id=1") must equal it, a uri
     * with a scheme ("hap://app/pkg/detail") must end with it after a "/". Trailing slashes don't count.
     * The query parameters become the PathInfo's params; null when the page's path is not the one asked.
     */
    public PathInfo matchPath(String uri) {
        if (uri == null || path == null) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        String target = trimSlash(parsed.getPath());
        String own = trimSlash(path);
        boolean matched = parsed.getScheme() == null ? target.equals(own)
                : target.equals(own) || (!own.isEmpty() && target.endsWith(own) && target.charAt(
                        target.length() - own.length() - 1) == '/') || (own.isEmpty() && target.isEmpty());
        if (!matched) {
            return null;
        }
        JSONObject query = new JSONObject();
        if (parsed.isHierarchical()) {
            for (String key : parsed.getQueryParameterNames()) {
                query.put(key, parsed.getQueryParameter(key));
            }
        }
        return new PathInfo(path, query);
    }

    private static String trimSlash(String value) {
        if (value == null) {
            return "";
        }
        String result = value;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
