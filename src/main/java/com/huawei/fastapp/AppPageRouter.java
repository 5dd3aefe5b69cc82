/*
 * A single shared instance keeps the current app's AppInfo2 and resolves page requests against its
 * router. getPage picks the lookup from the string's form: empty means the entry page, a string
 * with a URI scheme goes to getPageByUri, a leading slash to getPageByPath, and anything else to
 * getPageByName. Every lookup returns null while no app info or router is set. Reads and writes of
 * appInfo share one lock object, while registerAppInfo guards the package map with the map's own
 * monitor.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AppPageRouter holding page router data
 */
public class AppPageRouter {

    public static AppPageRouter instance = new AppPageRouter();

    public AppInfo2 appInfo;

    public final Map<String, AppInfo2> appInfoMap = new HashMap<>();

    public final Object lock = new Object();

    public static AppPageRouter getInstance() {
        return instance;
    }

    public void setAppInfo(AppInfo2 appInfo) {
        synchronized (lock) {
            this.appInfo = appInfo;
        }
    }


    public AppInfo2 getAppInfo() {
        synchronized (lock) {
            return appInfo;
        }
    }


    public final PageInfo getRootPage() {
        synchronized (lock) {
            if (appInfo == null || appInfo.getRouter() == null) {
                return null;
            }
            return PageInfoFactory.getEntryPage(appInfo);
        }
    }


    public PageInfo getPageByUri(String uri) {
        synchronized (lock) {
            if (appInfo == null || appInfo.getRouter() == null) {
                return null;
            }
            return appInfo.getRouter().findPage(uri);
        }
    }

    public PageInfo getPageByName(String name) {
        synchronized (lock) {
            if (appInfo == null || appInfo.getRouter() == null) {
                return null;
            }
            return (PageInfo) appInfo.getRouter().getPages().get(name);
        }
    }


    public PageInfo getPageByPath(String path) {
        synchronized (lock) {
            if (appInfo == null || appInfo.getRouter() == null) {
                return null;
            }
            PageInfo page = PageInfoFactory.getPageByPath(appInfo, path);

            // When the path lookup finds nothing for "/", the entry page is used instead; the
            // nested getRootPage call takes the same lock again, which Java monitors allow.
            if (page == null && "/".equals(path)) {
                page = getRootPage();
            }
            return page;
        }
    }


    /**
     * Each branch locks on its own, so the app info can change between separate getPage calls.
     */
    public PageInfo getPage(String uri) {

        if (!TextUtils.isEmpty(uri)) {
            Uri parseUri = Uri.parse(uri);
            // For example, "/detail" parses with no scheme and goes to path lookup, while "detail"
            // goes to name lookup.
            if (null != parseUri.getScheme()) {

                return getPageByUri(uri);
            } else {

                if (uri.startsWith("/")) {

                    return getPageByPath(uri);
                } else {

                    return getPageByName(uri);
                }
            }
        } else {
            return getRootPage();
        }
    }

    public void registerAppInfo(AppInfo2 appInfo) {
        synchronized (appInfoMap) {
            // Putting a second AppInfo2 with the same package name replaces the earlier one.
            appInfoMap.put(appInfo.getPackageName(), appInfo);
        }
    }

}
