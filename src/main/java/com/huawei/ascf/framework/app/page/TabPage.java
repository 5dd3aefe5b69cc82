/*
 * Runs a page with a tab bar, keeping one page layout and WebView container per tab inside a
 * TabPageLayout. openTab swaps in the layout for a tab URL. On a return visit to an already
 * registered and visited tab it reuses that tab's container; otherwise it builds new views and
 * registers them under the normalized URL. It then loads the URL only if the WebView is still
 * blank. Searches, current-view checks and script posting cover every tab's container, so a tab
 * that is not on screen can still be reached.
 */
package com.huawei.ascf.framework.app.page;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.huawei.ascf.common.constant.LaunchType;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.page.view.PageLayout;
import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.ascf.framework.app.page.view.TabBar;
import com.huawei.ascf.framework.app.page.view.TabPageLayout;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带TabBar的页面
 */
public class TabPage extends Page implements TabBar.OnSwitchTabListener {
    /**
     * 用于标识当前哪几个tab页面展示过
     */
    private Set<String> visitedUrls = new HashSet<>();
    /**
     * Field initializers run after the super constructor, so context and pageLayout from Page are
     * already set when this is built.
     */
    private TabPageLayout tabPageLayout = new TabPageLayout(context, pageLayout);

    public TabPage(Activity activity, AppInstance appInstance) {
        super(activity, appInstance);
    }

    private void setupTabPage() {
        // Registers the page under the normalized URL, which is the key that hasPage checks in
        // openTab.
        appInstance.getPageManager().registerPage(getViewId2(), PathUtil.normalizePath(currentUrl));
        pageLayout.applyRefreshConfig(appInstance, pageConfig, this);
        // Only the path part of the URL becomes the WebView tag, so for example pages/a?x=1 is
        // tagged with the normalized form of pages/a.
        String path = Uri.parse(currentUrl).getPath();
        webView.setTag(PathUtil.normalizePath(path));
    }

    /**
     * 初始化页面及TabBar
     */
    @Override
    public void setup(String url, AppConfig appConfig, PageRouterParam param, boolean reInitPage) {
        super.setup(url, appConfig, param, reInitPage);
        tabPageLayout.initTabs(this.appConfig);
        // Marks the first tab as visited, so switching back to it can reuse its container.
        visitedUrls.add(PathUtil.normalizePath(url));
        if (tabPageLayout.getTabBar() != null) {
            tabPageLayout.getTabBar().setOnSwitchTabListener(this);
        }
    }

    @Override
    public void subscribeHandler2(final String evenId, final String data,
                                  final String target, final ValueCallback<String> callback) {
        // The script is run through mainHandler instead of on the caller's thread.
        mainHandler.post(() -> runScriptOnPage(target, evenId, data, callback));
    }

    /**
     * 打开指定tab页面
     */
    public void openTab(final String url, LaunchType launchType) {
        // The current URL, page config and page layout are switched before the reuse check, so the
        // views read below belong to the target tab.
        this.currentUrl = url;
        this.pageConfig = appConfig.getPageConfig(url);
        tabPageLayout.onSwitchTab(url);
        this.pageLayout = tabPageLayout.getCurrentPageLayout();
        // 同一个tabUrl,非首次访问时，复用Page上的webView
        if (appInstance.getPageManager().hasPage(PathUtil.normalizePath(url))
                && visitedUrls.contains(PathUtil.normalizePath(url))) {
            // Reuse needs both a registered page and an earlier visit in this TabPage; otherwise
            // new views are built and registered.
            this.webViewContainer = pageLayout.getWebViewContainer();
            this.webView = this.webViewContainer.getPageWebView();
            appInstance.getPageManager().reindexPage(url);
        } else {
            initViews(context);
            // 同一个tabUrl,只设置一次
            setupTabPage();
            visitedUrls.add(PathUtil.normalizePath(url));
        }

        // webView尚未加载页面时，加载当前url
        String curWebViewUrl = this.webView.getUrl();
        // An empty URL or about:blank means this WebView has not loaded a page, so a reused
        // container that already shows the tab is not reloaded.
        if (TextUtils.isEmpty(curWebViewUrl) || "about:blank".equals(curWebViewUrl)) {
            loadUrl2(url, launchType);
        }

        if (ForceUpdateManager.getInstance().getForceUpdate()) {
            // 强制更新时重新加载当前页面
            this.webView.reload();
        }
    }

    /**
     * 启动首页
     */
    @Override
    public void launchHome(String url) {
        LaunchType launchType = LaunchType.APP_LAUNCH;
        // A start route event is sent before the tab opens and an end event after, the same way
        // switchTab does.
        sendRouteEvent(launchType, false);
        AscfTrace.d("Page", String.format("view@%s onLaunchHome(%s)", getWebViewId(), url));
        LaunchTraceUtil.recordEvent("PageLoadFinish");
        openTab(url, launchType);
        sendRouteEvent(launchType, true);
    }

    public TabPageLayout getTabPageLayout() {
        return this.tabPageLayout;
    }

    /**
     * 在所有tab页面中查找组件
     */
    @Override
    public Component<?> findComponent(final String componentId) {
        // Searches tab containers in list order and returns the first match, or null if no tab
        // holds the id.
        List<PageLayout> pageLayouts = tabPageLayout.getPageLayoutList();
        Component<?> findRet = null;
        for (int i = 0; i < pageLayouts.size(); i++) {
            PageLayout pageLayout = pageLayouts.get(i);
            findRet = findComponentInContainer(pageLayout.getWebViewContainer(), componentId);
            if (findRet != null) {
                return findRet;
            }
        }

        return null;
    }

    public TabBar getTabBar() {
        return tabPageLayout.getTabBar();
    }

    @Override
    public void switchTab(String url) {
        LaunchType type = LaunchType.SWITCH_TAB;
        sendRouteEvent(type, false);
        openTab(url, type);
        // A per-URL route event is sent between opening the tab and the closing route event.
        sendRouterEventFor(type, url);
        sendRouteEvent(type, true);
    }

    @Override
    public boolean isCurrentView(int webViewId) {
        List<PageLayout> pageLayouts = tabPageLayout.getPageLayoutList();
        for (int i = 0; i < pageLayouts.size(); i++) {
            PageLayout pageLayout = pageLayouts.get(i);
            PageWebViewContainer pageWebViewContainer = pageLayout.getWebViewContainer();
            if (pageWebViewContainer != null
                    && webViewId == pageWebViewContainer.getPageWebView().getViewId()) {
                return true;
            }
        }
        return false;
    }

    private void runScriptOnPage(final String targetWebViewId, final String event,
                                 final String data, final ValueCallback callback) {
        tabPageLayout.forEachPage(new TabPageLayout.PageTraversalHandler() {
            // State lives in this handler instance, so each call starts unhandled, and shouldBreak
            // reports true after the first match.
            boolean handled = false;

            @Override
            public void handlePage(PageLayout pageLayout) {
                PageWebViewContainer pw = pageLayout.getWebViewContainer();
                if (pw == null) {
                    return;
                }

                PageWebView pageWebView = pw.getPageWebView();
                if (!TextUtils.equals(targetWebViewId, String.valueOf(pageWebView.getViewId()))) {
                    AscfTrace.d("Page", "skip wbeViewId = " + pageWebView.getViewId());
                    return;
                }

                pageWebView.postToJs(event, data, callback);
                handled = true;
            }

            @Override
            public boolean shouldBreak() {
                return handled;
            }
        });
    }
}
