/*
 * Holds an app's page map together with its entry and error page names, and resolves a request
 * path to a page by asking each PageInfo to match it.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class PageConfig2 {
    public Map<String, PageInfo> pages = new HashMap<>();

    public String entry;

    public String errorPage;

    public String getEntry() {
        return entry;
    }

    public String getErrorPage() {
        return errorPage;
    }

    public Map<String, PageInfo> getPages() {
        return pages;
    }

    public PageInfo findPage(String path) {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        // The first match in HashMap iteration order wins, so when several patterns match the same
        // path, the chosen page is not fixed by insertion order.
        for (Map.Entry<String, PageInfo> item : pages.entrySet()) {
            PageInfo page = item.getValue();
            PathInfo pathInfo = page.matchPath(path);
            if (pathInfo != null) {
                // The matched PageInfo is changed in place with the requested path and the
                // extracted params. The stored page therefore keeps the values from its most
                // recent successful lookup.
                page.setPath(path);
                page.setParams(pathInfo.getParams());
                return page;
            }
        }
        return null;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
    }

    public void setPages(Map<String, PageInfo> pages) {
        this.pages = pages;
    }
}
