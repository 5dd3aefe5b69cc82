/*
 * A callback contract for pushing per-page performance figures to a display. Each method receives
 * the page name and one integer count, size or cost.
 */
package com.huawei.quickapp.framework.utils;

public interface PerformanceMenuListener {
    void onNodeCountEvent(String page, int count);

    void onFetchEvent(String page, int count);

    void onImageRequestEvent(String page, int size);

    void onJsExceptionEvent(String page, int count);

    void onInitCostEvent(String page, int cost);

    void onReadyCostEvent(String page, int cost);

    void onPackageSizeEvent(String page, int size);

    void onCurrentPageSizeEvent(String page, int size);

    void onAppJsSizeEvent(String page, int size);
}
