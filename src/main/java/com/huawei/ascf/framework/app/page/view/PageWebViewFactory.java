/*
 * Creates PageWebView instances and keeps two static registries: a list of every created view for
 * destroyAll, and an id map for getViewById, from which PageWebView.destroy removes itself. The
 * user agent is built once, from the first created view's default agent followed by "ASCF/" and
 * the current app id. A single preloaded view can be kept that loads about:blank, but it is not
 * entered in either registry.
 */
package com.huawei.ascf.framework.app.page.view;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.runtime.DebugPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webView生成工厂类
 *
 */
public class PageWebViewFactory {
    private static String userAgent;
    private static PageWebView preloadView;
    private static List<PageWebView> activeViews = new ArrayList<>();
    private static Map<Integer, PageWebView> viewsById = new HashMap<>();

    /**
     * 创建页面
     *
     * @param context context
     * @return PageWebView
     */
    public static synchronized PageWebView createPageWebView(Context context) {
        PageWebView webView = new PageWebView(context);
        // Computed only for the first view, so the app id in the stored agent is the one that was
        // current at that moment.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = webView.getSettings().getUserAgentString() + " " + buildDefaultUserAgent();
        }
        viewsById.put(webView.getViewId(), webView);
        activeViews.add(webView);
        return webView;
    }

    /**
     * unregisterView
     *
     * @param viewId viewId
     */
    public static void unregisterView(int viewId) {
        // Called from PageWebView.destroy, so destroyAll empties this map one view at a time while
        // it walks activeViews.
        viewsById.remove(viewId);
    }

    /**
     * 返回UA信息
     *
     * @return UA信息
     */
    public static String getUserAgent() {
        // Before any view has been created, only the ASCF part is returned, without the WebView's
        // own agent.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        return buildDefaultUserAgent();
    }

    /**
     * 构建默认UA
     *
     */
    public static String buildDefaultUserAgent() {
        return String.format("%s/%s", "ASCF", AppInstanceManager.getCurrentAppId());
    }

    /**
     * 预创建WebView
     *
     */
    public static void preloadPageWebView(Context context) {
        // Debug mode skips preloading, and at most one preload is made while preloadView is set.
        if (DebugPolicy.isDebugMode()) {
            return;
        }
        if (preloadView != null) {
            return;
        }
        preloadView = new PageWebView(context);
        preloadView.loadUrl("about:blank");
    }

    /**
     * 根据WebView id 获取 PageWebView
     *
     * @param viewId viewId
     * @return PageWebView
     */
    public static PageWebView getViewById(int viewId) {
        return viewsById.get(viewId);
    }

    /**
     * 销毁所有页面
     *
     */
    public static synchronized void destroyAll() {
        if (activeViews.isEmpty()) {
            return;
        }

        // Each destroy removes its view from viewsById only; activeViews is cleared after the
        // loop, so the list is not modified while it is iterated.
        for (PageWebView webView : activeViews) {
            webView.destroy();
        }
        activeViews.clear();
    }

}
