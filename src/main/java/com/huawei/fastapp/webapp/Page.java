/*
 * Builds and drives one page screen in which web views render app pages, optionally under a tab
 * bar with one web view container per tab. The constructor inflates the page layout, adds a
 * navigation bar and one PageRefreshView per container, and points the shared webViewContainer
 * field at the container being shown. Navigation calls either switch the visible tab container or
 * load a path into the current one; the shared PageWebViewClient then serves page resources from
 * assets, the app directory or internal URIs. When loading finishes it reports a PageRouterEvent
 * through eventSender. JavaScript results come back through onResult and invokeJsMethod, and host
 * lifecycle calls pass to the current container's component registry.
 */
package com.huawei.fastapp.webapp;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.R;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.BridgeMessageHandler;
import com.huawei.fastapp.ComponentRegistry4;
import com.huawei.fastapp.DebugLog;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FileStorageHelper2;
import com.huawei.fastapp.NamedLatch;
import com.huawei.fastapp.OnPullRefreshListener;
import com.huawei.fastapp.PageConfigReader;
import com.huawei.fastapp.Response2;
import com.huawei.fastapp.ResultCallback17;
import com.huawei.fastapp.StatusBarUtils2;
import com.huawei.fastapp.SubPackageUtils;
import com.huawei.fastapp.SubPackageConfig;
import com.huawei.fastapp.SubpackageManager2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.WebviewComponent;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.page.NavigationBarView;
import com.huawei.fastapp.webapp.page.PageWebView;
import com.huawei.fastapp.webapp.page.TabBarView;
import com.huawei.fastapp.webapp.view.refreshview.BasePullToRefresh;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Page implements ResultCallback17, TabBarView.OnTabClickListener {
    public static final String TAG = "Page";

    public static final String ACTIONBAR_LOCK_KEY = "actionbarLockStatus";

    public static final String BLACK_COLOR = "#000000";

    public static final String BEFORE_NAVIGATE_BACK_EVENT = "beforeNavigateBack";

    /**
     * Set once by navigatePage when the params carry ACTIONBAR_LOCK_KEY, and never cleared in this
     * class; while it is true, applyNavigationStyle keeps the back button visible even for
     * home-style navigations.
     */
    public boolean actionbarLocked = false;

    /**
     * Null unless the page was built for a tab path with a tab bar config; switchTabPage may
     * replace it with a freshly built instance.
     */
    public TabBarView tabBar;

    /**
     * Holds one PageRefreshView per web view container: one per tab item on a tab page, otherwise
     * exactly one.
     */
    public ViewGroup refreshContainer;

    public View pageView;

    public NavigationBarView navigationBar;

    /**
     * The container currently shown; most calls act on it. createRefreshableView reassigns it for
     * each container it builds, and switchTabPage moves it to the selected tab's container.
     */
    public PageWebViewContainer webViewContainer;

    /**
     * Stays null when the navigation style is "custom", so every colour setter checks it first.
     */
    public View statusBarView;

    /**
     * Canonical form of the app path, used to cut the shared root off resolved file paths; stays
     * null if canonicalisation throws.
     */
    public String rootPath;

    /**
     * Maps a listener type to its extra strings; created lazily by addEventListener.
     */
    public Map<String, List<String>> eventListeners;

    public String pageQuery;

    public HostComponent pageHost;

    public AppConfig2 appConfig;

    public BridgeMessageHandler eventSender;

    /**
     * Milliseconds since the epoch at construction.
     */
    public long createTime;

    /**
     * tabbar use
     */
    public String switchTabPath;

    /**
     * Filled from a string resource at the end of initPageView; the request resolver also uses it
     * as the URL prefix for app-server requests.
     */
    public String defaultTitle;

    /**
     * Pull-to-refresh setting read for the path most recently passed to createPageRefreshView, so
     * on a tab page it holds the value of the last tab built.
     */
    public boolean pullRefreshEnabled;

    /**
     * Path of the container being built; createRefreshableView reads it, so createPageRefreshView
     * must set it before the PageRefreshView is constructed.
     */
    public String pagePath = null;

    /**
     * A single client instance is shared by every container, so its pageInfo always belongs to the
     * most recent loadPage call.
     */
    public WebViewClient webViewClient = new PageWebViewClient();

    /**
     * Bridge handed to each PageWebViewContainer; it forwards calls to eventSender, and sendResult
     * is silently dropped while eventSender is null.
     */
    public BridgeMessageHandler invokeBridge = new BridgeMessageHandler() {
        @Override
        public void sendResult(String key, String data, String callbackId) {
            if (eventSender != null) {
                eventSender.sendResult(key, data, callbackId);
            }
        }

        @Override
        public IBridgeMangerHooks.ResultObject invokeBridge(String key, String data, boolean syncFlag) {
            return eventSender.invokeBridge(key, data, syncFlag);
        }
    };

    /**
     * Given to every container as its swipe-refresh callback; both methods switch to the UI thread
     * of the host activity before they touch views.
     */
    public PullRefreshCallback refreshCallback = new PullRefreshCallback() {
        @Override
        public void enablePullRefresh() {
            Activity activity = SystemUtils3.castTo(pageHost.getContext(), Activity.class, false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The grandparent of the current container is expected to be its
                    // PageRefreshView; when the cast yields null the call does nothing. Enabling
                    // restores the configured pullRefreshEnabled value rather than forcing true.
                    PageRefreshView refreshView = SystemUtils3.castTo(webViewContainer.getParent().getParent(),
                        PageRefreshView.class, true);
                    if (refreshView == null) {
                        return;
                    }
                    refreshView.setPullRefreshEnabled(pullRefreshEnabled);
                }
            });
        }

        @Override
        public void disablePullRefresh() {
            Activity activity = SystemUtils3.castTo(pageHost.getContext(), Activity.class, false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageRefreshView refreshView = SystemUtils3.castTo(webViewContainer.getParent().getParent(),
                        PageRefreshView.class, true);
                    if (refreshView == null) {
                        return;
                    }
                    refreshView.setPullRefreshEnabled(false);
                }
            });
        }
    };

    /**
     * Fields are assigned first because initRootPath and initPageView read appConfig and pageHost,
     * and the page view, containers and navigation bar all exist before the constructor returns.
     */
    public Page(String pagePath, AppConfig2 config, HostComponent pageHost, BridgeMessageHandler eventSender) {
        this.appConfig = config;
        this.pageHost = pageHost;
        this.eventSender = eventSender;
        initRootPath();
        initPageView(pageHost.getContext(), pagePath);
        createTime = new Date().getTime();
    }

    /**
     * Only children that are PageRefreshView wrapping a PageWebViewContainer have their container
     * destroyed and emptied; every child, of any type, is then removed from refreshContainer.
     */
    public void destroyAllViews() {
        int childCount = refreshContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = refreshContainer.getChildAt(i);
            if (view instanceof PageRefreshView) {
                PageRefreshView pageRefreshView = (PageRefreshView) refreshContainer.getChildAt(i);
                View refreshableView = pageRefreshView.getRefreshableView();
                if (!(refreshableView instanceof PageWebViewContainer)) {
                    continue;
                }

                PageWebViewContainer pageWebViewContainer = (PageWebViewContainer) refreshableView;
                pageWebViewContainer.destroy();
                pageWebViewContainer.removeAllViews();
            }

        }
        refreshContainer.removeAllViews();

    }

    public void setHeaderBackgroundColor(int color) {
        // Unlike setHeaderTextStyle, this casts without a type check, so the grandparent of the
        // container must be a PageRefreshView or the cast throws; the null check only covers a
        // missing parent.
        PageRefreshView pageRefreshView = (PageRefreshView) webViewContainer.getParent().getParent();
        if (pageRefreshView != null) {
            pageRefreshView.setHeaderBackgroundColor(color);
        }
    }

    public void setHeaderTextStyle(String textStyle) {
        if (webViewContainer.getParent().getParent() instanceof PageRefreshView) {
            PageRefreshView pageRefreshView = (PageRefreshView) webViewContainer.getParent().getParent();
            if (pageRefreshView != null) {
                pageRefreshView.setHeaderBackgroundTextStyle(textStyle);
            }
        }
    }

    /**
     * findComponentById
     *
     * @param webViewId webViewId
     * @param id id
     * @return Component
     */
    public BaseComponent getComponent(String webViewId, String id) {
        // Looks up the container for the web view id, then asks its registry by name; null when
        // either the container or its registry is missing.
        PageWebViewContainer webViewContainer = findContainer(webViewId);
        if (webViewContainer != null) {
            ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
            if (componentManager != null) {
                return componentManager.findComponentByName(id);
            }
        }
        return null;
    }

    /**
     * findComponentByIndex
     *
     * @param webViewId webViewId
     * @param index index
     * @return Component
     */
    public BaseComponent getComponentByIndex(String webViewId, int index) {
        // Same lookup as getComponent, but the registry is searched by type index.
        PageWebViewContainer webViewContainer = findContainer(webViewId);
        if (webViewContainer != null) {
            ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
            if (componentManager != null) {
                return componentManager.findComponentByType(index);
            }
        }
        return null;
    }

    /**
     * findComponentByParams
     *
     * @param webViewId webViewId
     * @param idValues params
     * @return Component
     */

    public BaseComponent getComponentByParams(String webViewId, Map<String, String> idValues) {
        // Same lookup as getComponent, but the registry matches the given key/value pairs.
        PageWebViewContainer webViewContainer = findContainer(webViewId);
        if (webViewContainer != null) {
            ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
            if (componentManager != null) {
                return componentManager.findComponentByParams(idValues);
            }
        }
        return null;
    }

    public final PageWebViewContainer findContainer(String webViewId) {
        // The current container is tried first; otherwise every child of refreshContainer is
        // scanned. Each child is cast straight to PageRefreshView with a PageWebViewContainer
        // inside, so any other child type would throw. Returns null when no id matches.
        if (webViewContainer != null && TextUtils.equals(webViewId, webViewContainer.getWebViewId())) {
            return webViewContainer;
        }

        int childCount = refreshContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageRefreshView pageRefreshView = (PageRefreshView) refreshContainer.getChildAt(i);
            PageWebViewContainer webViewContainer = (PageWebViewContainer) pageRefreshView.getRefreshableView();
            if (TextUtils.equals(webViewId, webViewContainer.getWebViewId())) {
                return webViewContainer;
            }
        }
        return null;
    }

    public void setNavigationBarTitle(String title) {
        // An empty or null title is ignored and the current title kept.
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitle(title);
        }
    }

    public void setNavigationBarColors(String frontColor, String backgroundColor) {
        if (!TextUtils.isEmpty(frontColor)) {
            // Each colour is applied only when given; the background colour also paints the status
            // bar strip when one exists.
            navigationBar.setTitleTextColor(QAResourceUtils.getColor(frontColor));
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            int color = QAResourceUtils.getColor(backgroundColor);
            navigationBar.setBackgroundColor(color);
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(color);
            }
        }
    }

    /**
     * common page
     *
     * @param path path
     * @param params params
     * @param action action
     */

    public void navigatePage(String path, JSONObject params, String action) {
        // Only the presence of the key counts, not its value.
        if (params != null && params.containsKey(ACTIONBAR_LOCK_KEY)) {
            actionbarLocked = true;
        }
        // Tab paths go through switchTabPage, which reuses the tab's container; all other paths
        // are loaded into the current container. Both set "isTab" in the option, so addTabItemInfo
        // leaves that option unchanged.
        if (isTabPagePath(path)) {
            // switch tab page
            JSONObject option = new JSONObject();
            option.put("isTab", true);
            switchTabPage(action, params, path, option);
        } else {
            JSONObject option = new JSONObject();
            option.put("isTab", false);
            loadPage(action, params, path, option);
        }

    }

    public void switchTabPage(String action, JSONObject params, String path, JSONObject option) {
        // Styles the navigation bar for the target before anything else; the tab bar is rebuilt
        // only when the current path and the target map to different tab indices.
        applyNavigationStyle(path, action);
        addTabItemInfo(path, option);
        if (tabBar != null) {
            TabBarView.TabBarConfig tabBarConfig = appConfig.getTabBarConfig();
            // getTabIndex returns 0 for paths it does not find, so a non-tab current path and the
            // first tab count as the same index and the tab bar is kept.
            if (tabBarConfig != null && getTabIndex(getFullPath()) != getTabIndex(path)) {
                View pageView = getPageView();
                ViewGroup tabBarContainer;
                // The replacement goes into the same parent the old bar was placed in by
                // initPageView, chosen by where the divider sits.
                if (tabBar.isDividerAtTop()) {
                    tabBarContainer = (ViewGroup) pageView.findViewById(1896481214);
                } else {
                    tabBarContainer = (ViewGroup) pageView.findViewById(1896483579);
                }
                TabBarView newTabBar = new TabBarView(pageHost.getContext(), pageHost.getPackageInfo().getAppPath(), this,
                    tabBarConfig);
                tabBarContainer.removeView(tabBar);
                tabBarContainer.addView(newTabBar, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                tabBar = newTabBar;
            }
            tabBar.selectTab(path);
        }
        int pageContainerIndex = 0;
        int childCount = refreshContainer.getChildCount();
        PageRefreshView refreshView;
        PageWebViewContainer pageContainer;
        boolean hasTabPage = false;
        // Shows the container whose page path equals the target and makes it current. A container
        // with no full path has never loaded, so it is loaded now; one that has already loaded
        // only gets a switchTab router event.
        for (int index = 0; index < childCount; index++) {
            refreshView = (PageRefreshView) refreshContainer.getChildAt(index);
            pageContainer = (PageWebViewContainer) refreshView.getRefreshableView();
            if (TextUtils.equals(path, pageContainer.getWebViewPagePath())) {
                refreshView.setVisibility(View.VISIBLE);
                webViewContainer = pageContainer;
                pageContainerIndex = index;
                if (TextUtils.isEmpty(pageContainer.getFullPath())) {
                    hasTabPage = true;
                    loadPage(action, params, path, option);
                } else {
                    sendRouterEvent("switchTab", path, params, option);
                }
            }
        }
        // Every other visible container is hidden; pageContainerIndex stays 0 when no container
        // matched, so child 0 is then left alone. When a first load was just started, hiding waits
        // 100 ms; otherwise it is immediate.
        for (int i = 0; i < childCount; i++) {
            if (pageContainerIndex != i) {
                PageRefreshView tabPageContainer = (PageRefreshView) refreshContainer.getChildAt(i);
                if (tabPageContainer.getVisibility() == View.VISIBLE) {
                    if (hasTabPage) {
                        tabPageContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabPageContainer.setVisibility(View.GONE);
                            }
                        }, 100);
                    } else {
                        tabPageContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Shows the loading view for a non-empty path, blocks until the path's subpackage is
     * available, styles the navigation bar, and stores the route info on the shared client before
     * the load starts, because onPageFinished reads it to send the router event.
     */
    public void loadPage(String action, JSONObject params, String path, JSONObject option) {
        if (!TextUtils.isEmpty(path)) {
            webViewContainer.getLoadingView().setVisibility(View.VISIBLE);
        }
        waitSubpackageDownload(path);
        applyNavigationStyle(path, action);
        Response2 pageInfo = Response2.builder()
            .setKey(action)
            .setAction(path)
            .setParams(params)
            .setExtras(option)
            .build();

        ((PageWebViewClient) webViewClient).setPageInfo(pageInfo);
        // The JavaScript result of the load call is discarded through ignoreJsResult.
        webViewContainer.getPageWebView().loadPage(path, Page::ignoreJsResult);

        // In apk-loader mode the path also becomes the container's content description.
        if (QAEnvironment.isApkLoader()) {
            webViewContainer.setContentDescription(path);
        }
    }

    /**
     * No-op callback, so results of page loads are discarded.
     */
    public static void ignoreJsResult(String result) {

    }

    /**
     * Position of the path in the tab bar's item list; 0 when there is no tab bar, no data or no
     * match, which is the same value returned for the first tab.
     */
    public final int getTabIndex(String path) {
        if (tabBar != null && tabBar.getData() != null) {
            List<TabBarView.TabItemConfig> list = tabBar.getData().getList();
            for (int i = 0; i < list.size(); i++) {
                TabBarView.TabItemConfig tabItemConfig = list.get(i);
                if (tabItemConfig.getPagePath4().equals(path)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Text of the tab item with the given page path, or null when none matches.
     */
    public final String getTabText(String path) {
        if (tabBar != null && tabBar.getData() != null) {
            List<TabBarView.TabItemConfig> list = tabBar.getData().getList();
            for (TabBarView.TabItemConfig tabItemConfig : list) {
                if (tabItemConfig.getPagePath4().equals(path)) {
                    return tabItemConfig.getText3();
                }
            }
        }
        return null;
    }

    public final void waitSubpackageDownload(String path) {
        // No wait for an empty path, when subpackages are disabled, or when no subpackage config
        // exists.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (appConfig.isSubpackageDisabled()) {
            return;
        }

        SubPackageConfig subPackageConfig = appConfig.getSubPackageConfig();
        if (subPackageConfig == null) {
            return;
        }

        List<SubPackageConfig.SubPackageItem> subPackages = subPackageConfig.getSubpackages();
        // Only the first subpackage whose prefix starts the path is considered; the method returns
        // after it whether or not it waited.
        for (SubPackageConfig.SubPackageItem subPackage : subPackages) {
            if (!path.startsWith(subPackage.getPathPrefix())) {
                continue;
            }
            NamedLatch latch = SubpackageManager2.getInstance().getSubpackage(subPackage.getName());
            // With no latch registered yet, a not-ready latch is registered under the subpackage
            // name, so this thread waits until the manager releases that latch.
            if (latch == null) {
                latch = new NamedLatch(subPackage.getName());
                latch.setReady(false);
                SubpackageManager2.getInstance().register(latch);
            }
            try {
                FastLogUtils.iF("wait subpackage download begin");
                // Blocks the calling thread with no timeout; an interrupt ends the wait and the
                // page load goes ahead.
                latch.getLatch().await();
                FastLogUtils.iF("wait subpackage download end");
            } catch (InterruptedException e) {
                return;
            }

            return;
        }

    }

    public TabBarView getTabBar() {
        return tabBar;
    }

    public String getSwitchTabPath() {
        return switchTabPath;
    }

    /**
     * Builds a refresh view, and with it a new current container, for the path and adds it to
     * refreshContainer filling the parent.
     */
    public final void addPageContainer(Context context, String path) {
        PageRefreshView refreshView = createPageRefreshView(context, path);
        refreshContainer.addView(refreshView, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    /**
     * Full path of the current container; empty while that container has not loaded anything yet.
     */
    public String getFullPath() {
        return webViewContainer.getFullPath();
    }

    public NavigationBarView getNavigationBar() {
        return navigationBar;
    }

    public void setTabBar(TabBarView tabBar) {
        this.tabBar = tabBar;
    }

    public boolean isTabPage() {
        return isTabPagePath(webViewContainer.getFullPath());
    }

    /**
     * Matches the path exactly against every tab item in the app's tab bar config, skipping null
     * items. Empty paths and apps without a tab list are never tab pages.
     */
    public boolean isTabPagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        TabBarView.TabBarConfig tabBarConfig = appConfig.getTabBarConfig();
        if (tabBarConfig != null && tabBarConfig.getList() != null) {
            int size = tabBarConfig.getList().size();
            for (int i = 0; i < size; i++) {
                TabBarView.TabItemConfig tabItemConfig = tabBarConfig.getList().get(i);
                if (tabItemConfig == null) {
                    continue;
                }
                if (path.equals(tabItemConfig.getPagePath4())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final PageRefreshView createPageRefreshView(Context context, String path) {
        // pagePath must be set before the PageRefreshView is constructed, because
        // createRefreshableView reads it for the new web view.
        this.pagePath = path;
        pullRefreshEnabled = PageConfigReader.isPullRefreshEnabled(appConfig, path);
        PageRefreshView pageRefreshView = new PageRefreshView(context);
        pageRefreshView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        pageRefreshView.setPullRefreshEnabled(pullRefreshEnabled);

        // Header defaults are white and "dark"; the window config can override both. A text style
        // other than "light" or "dark" falls back to "dark", so "grey" becomes "dark".
        int backgroundColor = QAResourceUtils.getColor("#ffffff");
        String styleColor = "dark";
        JSONObject windowConfig = appConfig.getWindowConfig();
        if (windowConfig != null) {
            if (windowConfig.containsKey("backgroundColor")) {
                backgroundColor = QAResourceUtils.getColor(windowConfig.getString("backgroundColor"));
            }
            if (windowConfig.containsKey("backgroundTextStyle")) {
                styleColor = Attributes.getString(windowConfig.getString("backgroundTextStyle"));
                if (!("light".equals(styleColor) || "dark".equals(styleColor))) {
                    styleColor = "dark";
                }
            }
        }

        // Applied to the refresh view around the current container, which is the one
        // createRefreshableView just built.
        setHeaderBackgroundColor(backgroundColor);
        setHeaderTextStyle(styleColor);

        pageRefreshView
            .setOnRefreshListener(new OnPullRefreshListener<FrameLayout>() {
                @Override
                public void onRefresh(BasePullToRefresh<FrameLayout> refreshView) {
                    // A pull sends a pullDownRefresh status event for this container's path. If
                    // the page has not ended the refresh within 4000 ms, the main-thread handler
                    // completes it.
                    sendPageStatusEvent("pullDownRefresh", path, null, null);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshView.isRefreshing()) {
                                refreshView.onPullDownRefreshComplete();
                            }
                        }
                    }, 4000);
                }
            });

        return pageRefreshView;
    }

    public String getPageQuery() {
        return pageQuery;
    }

    public void setPageQuery(String query) {
        this.pageQuery = query;
    }

    /**
     * Creates the parent directory of the page's file under the app path, resolved canonically
     * first; an IOException skips the creation without notice.
     */
    public final void ensurePageDirectory(String path) {
        try {
            File pageFile = new File(pageHost.getPackageInfo().getAppPath() + File.separator + path);
            String parent = new File(pageFile.getCanonicalPath()).getParent();
            FileStorageHelper2.createDirectory(parent, true);
        } catch (IOException e) {
            // ignore this case
        }
    }

    /**
     * Runs before initPageView; if canonicalisation fails rootPath stays null and the subpackage
     * checks in the resolver are skipped.
     */
    public final void initRootPath() {
        try {
            this.rootPath = new File(pageHost.getPackageInfo().getAppPath()).getCanonicalPath();
        } catch (IOException e) {
            // ignore this case
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public void refreshNavigationBar() {
        navigationBar.showProgress();
    }

    public void startPullDownRefresh() {
        // Does nothing while a refresh is already running; otherwise it starts the refresh state
        // and sends the same pullDownRefresh event a user pull would.
        PageRefreshView pageRefreshView = (PageRefreshView) webViewContainer.getParent().getParent();
        if (pageRefreshView != null) {
            if (!pageRefreshView.isRefreshing()) {
                pageRefreshView.refreshCompleteDelayed(true, 0);
                sendPageStatusEvent("pullDownRefresh", webViewContainer.getFullPath(), null, null);
            }
        }
    }

    public void stopPullDownRefresh() {
        // Only ends a refresh that is actually running.
        PageRefreshView pageRefreshView = (PageRefreshView) webViewContainer.getParent().getParent();
        if (pageRefreshView != null) {
            if (pageRefreshView.isRefreshing()) {
                pageRefreshView.onPullDownRefreshComplete();
            }
        }
    }

    public String getBackgroundColor() {
        // Configured background colour for the current container's full path.
        return PageConfigReader.getBackgroundColor(appConfig, getFullPath());
    }

    public void resetNavigationBar() {
        navigationBar.hideProgress();
    }

    public String getViewId2() {
        // View id of the current container's web view; events sent through eventSender carry it as
        // their callback id.
        PageWebView webView = webViewContainer.getPageWebView();
        return webView.getViewId();
    }

    public View getPageView() {
        return pageView;
    }

    public final void initPageView(Context context, String path) {
        // Inflated without attaching to the host container; the tag lets the view be mapped back
        // to this Page.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup container = pageHost.getContainer2();
        pageView = layoutInflater.inflate(1896678306, container, false);
        pageView.setTag(this);
        refreshContainer = (ViewGroup) pageView.findViewById(R.id.content);
        ViewGroup container_page = (ViewGroup) pageView.findViewById(1896483579);
        navigationBar = new NavigationBarView(context, pageHost);
        String navigationStyle = PageConfigReader.getNavigationStyle(appConfig, path);

        // With the "custom" style the navigation bar is never added and statusBarView stays null,
        // so the page draws its own header.
        boolean isCustomNavigationStyle = "custom".equals(navigationStyle);

        if (!isCustomNavigationStyle) {
            container_page.addView(navigationBar, new LinearLayout.LayoutParams(MATCH_PARENT,
                StatusBarUtils2.getNavigationBarHeight(context)));

            // The status bar strip is given the system status bar height so the navigation bar
            // sits below it.
            statusBarView = pageView.findViewById(1896481498);
            RelativeLayout.LayoutParams innerParams = SystemUtils3.castTo(statusBarView.getLayoutParams(),
                RelativeLayout.LayoutParams.class, true);

            innerParams.height = StatusBarUtils2.getStatusBarHeight(context);
            statusBarView.setLayoutParams(innerParams);
        }

        // A tab page gets a tab bar and one container per tab item, in config order; the last one
        // built becomes current. Any other path gets a single container.
        if (isTabPagePath(path)) {
            TabBarView.TabBarConfig tabBarConfig = appConfig.getTabBarConfig();
            // Returns before any container is added when the app has no tab bar config.
            if (tabBarConfig == null) {
                DebugLog.logDebug(TAG, "tabbar data is null");
                return;
            }
            tabBar = new TabBarView(context, pageHost.getPackageInfo().getAppPath(), this, tabBarConfig);
            ViewGroup container_tabbar_top = (ViewGroup) pageView
                .findViewById(1896481214);
            // A tab bar with the divider at the top goes into its own top holder, which is shown
            // unless the bar is custom. Otherwise that holder is hidden and the bar is added to
            // the page container, hidden itself when custom.
            if (tabBar.isDividerAtTop()) {
                if (!tabBarConfig.isCustom()) {
                    container_tabbar_top.setVisibility(View.VISIBLE);
                } else {
                    container_tabbar_top.setVisibility(View.GONE);
                }
                container_tabbar_top.addView(tabBar, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            } else {
                container_tabbar_top.setVisibility(View.GONE);
                if (tabBarConfig.isCustom()) {
                    tabBar.setVisibility(View.GONE);
                }
                container_page.addView(tabBar, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            }

            List<TabBarView.TabItemConfig> tabList = tabBarConfig.getList();
            if (tabList == null) {
                DebugLog.logDebug(TAG, "tabbar list is null");
                return;
            }
            int size = tabList.size();
            for (int i = 0; i < size; i++) {
                TabBarView.TabItemConfig tabbarItemInfo = tabList.get(i);
                addPageContainer(context, tabbarItemInfo.getPagePath4());
            }
        } else {
            addPageContainer(context, path);
        }
        defaultTitle = pageHost.getContext().getString(1897007274);
    }

    public final void applyNavigationStyle(String path, String type) {
        // Back button example: type "reLaunch" with actionbarLocked false makes hideBackBtn true,
        // so the button is hidden; with actionbarLocked true it stays visible. Types other than
        // "launchMain", "reLaunch" and "switchTab" always show it.
        boolean isHomePage = "launchMain".equals(type) || "reLaunch".equals(type) || "switchTab".equals(type);
        boolean hideBackBtn = !actionbarLocked && isHomePage;
        navigationBar.setBackButtonVisible(!hideBackBtn);

        String textStyle = PageConfigReader.getTextColor(appConfig, path);
        navigationBar.setTitleTextColor(QAResourceUtils.getColor(textStyle));
        updateStatusBarStyle(textStyle);

        // A page without a configured title keeps the title it already has.
        String pageTitle = PageConfigReader.getTitle(appConfig, path);
        if (!TextUtils.isEmpty(pageTitle)) {
            navigationBar.setTitle(pageTitle);
        }

        // The configured background colour paints the navigation bar, the status bar strip when
        // present, and the system status bar.
        String pageBackgroundColor = PageConfigReader.getBackgroundColor(appConfig, path);
        int color = QAResourceUtils.getColor(pageBackgroundColor);
        navigationBar.setBackgroundColor(color);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
        StatusBarUtils2.setStatusBarColor(navigationBar.getContext(), color);
    }

    public final void updateStatusBarStyle(String textStyle) {
        // Only the exact string "#000000" counts as light style; "#ffffff" or "#000" report false.
        // The change is reported only when the host has a navigation callback.
        boolean lightStyle = BLACK_COLOR.equals(textStyle);
        if (pageHost.getNavigationCallback() != null) {
            pageHost.getNavigationCallback().onStatusBarStyleChanged(lightStyle);
        }
    }

    public final void sendRouterEvent(String type, String path, JSONObject params, JSONObject option) {
        // Makes sure the page's directory exists under the app path before the event goes out.
        ensurePageDirectory(path);

        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("eventType", type);
            paramsObj.put("path", path);
            // Null params and option become empty objects. A supplied option object is changed in
            // place: onReachBottomDistance and disableScroll are written into it.
            paramsObj.put("params", params == null ? new JSONObject() : params);

            JSONObject extras = option == null ? new JSONObject() : option;
            float onReachBottomDistance = PageConfigReader.getOnReachBottomDistance(appConfig, path);
            extras.put("onReachBottomDistance", onReachBottomDistance);

            JSONObject pageConfig = appConfig.getPageConfig(path);
            // disableScroll is false when the page has no config or the key is missing.
            boolean disableScroll = pageConfig != null && pageConfig.getBooleanValue("disableScroll");
            extras.put("disableScroll", disableScroll);

            paramsObj.put("option", extras);
        } catch (JSONException ex) {
            // ignore this case
        }
        // The JSON text goes out as a PageRouterEvent tagged with the current web view's id.
        eventSender.sendResult("PageRouterEvent", paramsObj.toString(), getViewId2());
    }

    public final void addTabItemInfo(String tabPagePath, JSONObject option) {
        // Acts only on an option that has no "isTab" key yet; it then marks it as a tab and adds
        // the tab's index, text and path. For example, an empty option for the third tab gains
        // isTab true and tabItem {index 2, text, pagePath}.
        if (option == null) {
            return;
        }
        if (!option.containsKey("isTab")) {
            option.put("isTab", true);
            JSONObject tabItem = new JSONObject();
            tabItem.put("index", getTabIndex(tabPagePath));
            tabItem.put("text", getTabText(tabPagePath));
            tabItem.put("pagePath", tabPagePath);
            option.put("tabItem", tabItem);
        }
    }

    public final void sendPageStatusEvent(String type, String path, JSONObject params, JSONObject option) {
        // Same envelope as sendRouterEvent, without the page config extras and without touching
        // the directory.
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("eventType", type);
            paramsObj.put("path", path);
            paramsObj.put("params", params == null ? new JSONObject() : params);
            paramsObj.put("option", option == null ? new JSONObject() : option);
        } catch (JSONException e) {
            // ignore this case
        }
        eventSender.sendResult("PageStatusEvent", paramsObj.toString(), getViewId2());
    }

    @Override
    public void onTabClick(String pagePath, int index, String text) {
        // Builds the tab option directly from the clicked item, records the path for
        // getCurrentPath, and switches as a "switchTab" navigation, which hides the back button
        // unless the action bar is locked.
        JSONObject option = new JSONObject();
        option.put("isTab", true);
        JSONObject tabItem = new JSONObject();
        tabItem.put("index", index);
        tabItem.put("pagePath", pagePath);
        tabItem.put("text", text);
        option.put("tabItem", tabItem);
        switchTabPath = pagePath;
        switchTabPage("switchTab", null, pagePath, option);
    }

    @Override
    public void onResult(String result, String data, String id) {
        // Results addressed to an unknown web view id are dropped. The data text is inserted as is
        // into the JavaScript call, so it has to be a valid JavaScript expression such as JSON;
        // posting to the container runs the call on its UI thread.
        PageWebViewContainer webViewContainer = findContainer(id);
        if (webViewContainer != null) {
            final String callback = String.format(Locale.ENGLISH, "javascript:JSViewBridge.executeSubscribe('%s',%s)",
                result, data);
            webViewContainer.post(() -> runJavascript(webViewContainer, callback));
        }
    }

    public static void runJavascript(PageWebViewContainer webViewContainer, String callback) {
        // The evaluation result is not wanted, so no callback is passed.
        webViewContainer.getPageWebView().evaluateJavascript(callback, null);
    }

    public IBridgeMangerHooks.ResultObject invokeJsMethod(String callbackType, String data, String id,
        boolean needResult) {
        PageWebViewContainer webViewContainer = findContainer(id);
        if (webViewContainer != null) {
            final String callback = String.format(Locale.ENGLISH, "javascript:JSViewBridge.executeSubscribe('%s',%s)",
                callbackType, data);
            // resultObject is returned right away with called set. When a result is needed, the
            // caller waits up to 500 ms for the JavaScript callback to fill resultObject.result;
            // on timeout or interrupt the object comes back without a result. Null is returned
            // when no container matches the id.
            CountDownLatch countDown = new CountDownLatch(1);
            IBridgeMangerHooks.ResultObject resultObject = new IBridgeMangerHooks.ResultObject();
            resultObject.called = true;
            webViewContainer.post(
                () -> evaluateJsForResult(webViewContainer, callback, needResult, resultObject, countDown));
            if (needResult) {
                try {
                    boolean result = countDown.await(500, TimeUnit.MILLISECONDS);
                    new StringBuilder().append("invokeMethod await result = ").append(result);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
            return resultObject;
        }
        return null;
    }

    public static void evaluateJsForResult(PageWebViewContainer webViewContainer, String callback,
        boolean needResult, IBridgeMangerHooks.ResultObject resultObject, CountDownLatch countDown) {
        // Evaluation runs on the container's thread, and its value is passed to onJsResult.
        webViewContainer.getPageWebView()
            .evaluateJavascript(callback, value -> onJsResult(needResult, resultObject, countDown, value));
    }

    public static void onJsResult(boolean needResult, IBridgeMangerHooks.ResultObject resultObject,
        CountDownLatch countDown, String value) {
        new StringBuilder().append("invoke method value = ").append(value);
        // The value is stored and the waiting caller released only when a result was requested;
        // otherwise the latch is left as it is, since no one waits on it.
        if (needResult) {
            resultObject.result = value;
            countDown.countDown();
        }
    }

    /**
     * Inner client shared by all containers: it completes a navigation started by loadPage and
     * supplies page resources from local sources.
     */
    public class PageWebViewClient extends WebViewClient {
        public static final String TAG = "PageWebViewClient";

        public Response2 pageInfo;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hiding the loading view is posted to that view's thread. The router event uses the
            // pageInfo set by the latest loadPage, so that call must come before any page finishes
            // loading.
            View loadingView = webViewContainer.getLoadingView();
            loadingView.post(() -> {
                hideView(loadingView);
            });
            sendRouterEvent(pageInfo.getKey(), pageInfo.getAction(), pageInfo.getParams(),
                pageInfo.getExtras());
        }

        public static void hideView(View loadingView) {
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // WebViewClient's default returns null, so the locally resolved response wins and the
            // default is used only when resolution fails.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            WebResourceResponse response2 = resolveRequest(view.getContext(), url);

            return response2 != null ? response2 : response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = super.shouldInterceptRequest(view, request);
            String url = request.getUrl().toString();
            WebResourceResponse response2 = resolveRequest(view.getContext(), url);

            return response2 == null ? response : response2;
        }

        public void setPageInfo(Response2 pageInfo) {
            this.pageInfo = pageInfo;
        }

        public Response2 getPageInfo() {
            return pageInfo;
        }

        public final WebResourceResponse resolveRequest(Context context, String url) {
            if (null == url) {
                return null;
            }

            WebResourceResponse response = null;
            if (url.startsWith("assets://") && (url.length() >= 10)) {
                // load webapp common framework
                response = loadAssetResponse(context, url);

            } else if (url.startsWith("webapp://") && (url.length() >= 10)) {
                response = loadWebappRes(context, url);
            } else if (url.startsWith("internal://")) {
                response = loadWebappResource(context, url);
            } else if (url.startsWith(defaultTitle) && url.length() > defaultTitle.length()) {
                response = loadFromQuickAppServer(context, url);

            } else {
                new StringBuilder().append("Unknown url ").append(url);
            }
            return response;
        }

        public final WebResourceResponse loadFromQuickAppServer(Context context, String url) {
            WebResourceResponse response = null;
            // URLs ending in "html" are treated as pages: when they cannot be resolved they get
            // the bundled 404 page, while other unresolved resources get null.
            boolean is404Res = url.endsWith("html");
            String realRelativePath = url.substring(defaultTitle.length());
            String realPath = pageHost.getNativeBridge().resolveAppPath(realRelativePath);
            if (TextUtils.isEmpty(realPath)) {
                if (is404Res) {
                    return load404Page(context);
                } else {
                    DebugLog.logDebug(TAG, "loadFromQuickAppServer res is not found");
                    return null;
                }
            }
            // The subpackage check runs only for non-page resources in apk-loader mode with a
            // known root and at least one subpackage. It cuts rootPath plus one separator off both
            // paths; for example, root "/r" and "/r/sub/a.png" give "sub/a.png". It only logs and
            // never blocks the response.
            if (!is404Res && QAEnvironment.isApkLoader() && !TextUtils.isEmpty(rootPath)) {
                SubPackageConfig subPackageConfig = appConfig.getSubPackageConfig();
                if ((subPackageConfig != null) && (subPackageConfig.getSubpackages().size() > 0)) {
                    String heads = pageHost.getNativeBridge().resolveAppPath(pagePath);
                    String pagePath = heads.substring(rootPath.length() + 1);
                    String resourcePath = realPath.substring(rootPath.length() + 1);

                    if (SubPackageUtils.canAccessResource(pageHost, pagePath, resourcePath)) {
                        FastLogUtils.print2Ide(Log.ERROR,
                            "Project resource " + realRelativePath + " and page are not " + "in the same subpackage.");
                    }
                }
            }

            response = createFileResponse(url, realPath);
            return response;
        }

        public final WebResourceResponse loadWebappRes(Context context, String url) {
            String path = url.substring(9);
            String realPath = pageHost.getNativeBridge().resolveAppPath(path);
            if (TextUtils.isEmpty(realPath)) {
                DebugLog.logDebug(TAG, "webapp res is not found");
                return null;
            }

            // Same subpackage logging check as loadFromQuickAppServer, applied to every resolved
            // webapp resource.
            if (QAEnvironment.isApkLoader() && !TextUtils.isEmpty(rootPath)) {
                SubPackageConfig subPackageConfig = appConfig.getSubPackageConfig();
                if ((subPackageConfig != null) && (subPackageConfig.getSubpackages().size() > 0)) {
                    String heads = pageHost.getNativeBridge().resolveAppPath(pagePath);
                    String pagePath = heads.substring(rootPath.length() + 1);
                    String resourcePath = realPath.substring(rootPath.length() + 1);

                    if (SubPackageUtils.canAccessResource(pageHost, pagePath, resourcePath)) {
                        FastLogUtils.print2Ide(Log.ERROR,
                            "Project resource " + path + " and page are not " + "in the same" + " subpackage.");
                    }
                }
            }

            return createFileResponse(url, realPath);
        }

        public final WebResourceResponse loadWebappResource(Context context, String url) {
            // Internal URIs are mapped to a file path through the host; an empty result yields
            // null.
            String realPath = FileUtils2.resolveInstanceUri(pageHost, url);
            new StringBuilder().append("Real path is :").append(realPath);
            if (TextUtils.isEmpty(realPath)) {
                DebugLog.logDebug(TAG, "webapp res is not found");
                return null;
            }
            return createFileResponse(url, realPath);
        }

        public final WebResourceResponse createFileResponse(String url, String realPath) {
            try {
                // The MIME type is chosen from the URL, not the file: ".svg" is matched ignoring
                // case, ".js", ".png" and ".jpg" are matched as written, and anything else, ".css"
                // included, is sent as text/html. A file that cannot be opened yields null.
                FileInputStream fis = new FileInputStream(new File(realPath));
                String mimeType = "text/html";
                if (url.toLowerCase(Locale.ROOT).endsWith(".svg")) {
                    mimeType = "image/svg+xml";
                } else if (url.endsWith(".js")) {
                    mimeType = "text/javascript";
                } else if (url.endsWith(".png")) {
                    mimeType = "image/png";
                } else if (url.endsWith(".jpg")) {
                    mimeType = "image/jpg";
                }
                return new WebResourceResponse(mimeType, "UTF-8", fis);
            } catch (IOException e) {
                new StringBuilder().append("realPath = ").append(realPath);
                new StringBuilder().append("exception : ").append(e.toString());
            }

            return null;
        }

        public final WebResourceResponse loadAssetResponse(Context context, String url) {
            AssetManager assetManager = context.getResources().getAssets();
            String name = "framework.js";
            String mimeType = "text/javascript";
            if (url.endsWith(".css")) {
                name = "base.css";
                mimeType = "text/css";
            }
            try {
                InputStream inputStream = assetManager.open(name);
                return new WebResourceResponse(mimeType, "UTF-8", inputStream);
            } catch (IOException e) {
                new StringBuilder().append("name = ").append(name);
                new StringBuilder().append("exception : ").append(e.toString());
            }
            return null;
        }

        public final WebResourceResponse load404Page(Context context) {
            AssetManager assetManager = context.getResources().getAssets();
            try {
                // Serves the bundled webapp_404.html, or null when the asset cannot be opened.
                InputStream inputStream = assetManager.open("webapp_404.html");
                return new WebResourceResponse("text/html", "UTF-8", inputStream);
            } catch (IOException e) {
                DebugLog.logInfo(TAG, "webapp_404 not found");
            }
            return null;
        }
    }

    /**
     * Refresh wrapper around one web view container; building it also makes that container the
     * page's current one.
     */
    public class PageRefreshView extends BasePullToRefresh<FrameLayout> {

        public PageRefreshView(Context context) {
            super(context);
        }

        @Override
        public FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
            // Assigns the new container to Page's current-container field as a side effect, and
            // returns null when the container has no web view.
            webViewContainer = new PageWebViewContainer(pageHost, invokeBridge);
            PageWebView pageWebView = webViewContainer.getPageWebView();
            if (pageWebView == null) {
                return null;
            }
            pageWebView.setPagePath(pagePath);
            // Wires the container to this page: onResult receives its JavaScript results,
            // refreshCallback its pull-refresh toggles, and the shared client its page loads.
            webViewContainer.setJsCallback(Page.this);
            webViewContainer.setSwipeRefreshCallback(refreshCallback);
            pageWebView.setWebViewClient(webViewClient);

            return webViewContainer;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return super.dispatchTouchEvent(e);
        }

        @Override
        public boolean shouldHandleScroll(float dy) {
            // Pull handling is allowed only while the current container's web view is scrolled to
            // the very top; it reads Page's current container, not necessarily the one this view
            // wraps.
            PageWebView pageWebView = webViewContainer.getPageWebView();
            return pageWebView.getScrollY() == 0;
        }
    }

    public boolean onBackPressed() {
        // Result comes from the current registry's hasNoActiveComponent; false when the current
        // container has no registry.
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            return componentManager.hasNoActiveComponent();
        }
        return false;
    }

    public void onBeforeNavigateBack() {
        // Sent with a null path and no params or option, so only the event type and the config
        // extras are filled in.
        sendRouterEvent(BEFORE_NAVIGATE_BACK_EVENT, null, null, null);
    }

    /**
     * Forwarded to the current container's registry only; containers of hidden tabs do not receive
     * it.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPageUnload() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onNewIntent();
        }
    }

    public void onStop() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageStopped();
        }
    }

    public void onResume() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageResumed();
        }
    }

    public void onPause() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPagePaused();
        }
    }

    public void onPageDestroyed() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageDestroyed();
        }
    }

    public boolean showShareMenu() {
        if (eventSender == null) {
            return false;
        }
        BaseComponent component = getComponentByIndex(getViewId2(), 3);
        JSONObject data = new JSONObject();
        data.put("from", "menu");
        if (component instanceof WebviewComponent) {
            data.put("webViewUrl", WebviewComponent.getWebview((WebviewComponent) component).getUrl());
        }
        eventSender.sendResult("MenuBarShareEvent", data.toJSONString(), getViewId2());
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onCreateOptionsMenu(menu);
        }
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Tab widths are recomputed before the registry sees the new configuration.
        resetTabBar();
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageRestarted();
        }
    }

    public void onPageRestart() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageStarted();
        }
    }

    public void onPageShow() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageHidden();
        }
    }

    public void onPageHide() {
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.destroyAll();
        }
    }

    public void onPageLeave() {
        resetTabBar();
        ComponentRegistry4 componentManager = webViewContainer.getComponentManager();
        if (componentManager != null) {
            componentManager.onPageShown();
        }
    }

    public void navigateBackInternal() {
        // Restyles the navigation bar, status bar strip, status bar text style and system status
        // bar from the config of the current full path, then sends a navigateBack router event
        // with a null path.
        String bgColor = PageConfigReader.getBackgroundColor(appConfig, getFullPath());
        int color = QAResourceUtils.getColor(bgColor);
        navigationBar.setBackgroundColor(color);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
        updateStatusBarStyle(PageConfigReader.getTextColor(appConfig, getFullPath()));
        StatusBarUtils2.setStatusBarColor(navigationBar.getContext(), color);
        sendRouterEvent("navigateBack", null, null, null);
    }

    /**
     * Lets the tab bar recompute its item widths.
     */
    public final void resetTabBar() {
        if (tabBar != null) {
            tabBar.updateTabWidths();
        }
    }

    /**
     * add event listener
     *
     * @param type listener type
     * @param extra extra info
     */
    public void addEventListener(String type, String extra) {
        // A type is stored only the first time it is added, with that call's extra; later calls
        // for the same type leave the stored list as it is.
        if (eventListeners == null) {
            eventListeners = new HashMap<>();
        }
        if (!eventListeners.containsKey(type)) {
            List<String> list = new ArrayList<>();
            list.add(extra);
            eventListeners.put(type, list);
        }
    }

    /**
     * remove event listener
     *
     * @param type listener type
     * @param extra extra info
     */
    public void removeEventListener(String type, String extra) {
        if (eventListeners == null) {
            return;
        }
        if (!eventListeners.containsKey(type)) {
            return;
        }
        // Removes one occurrence of the extra and drops the type once its list is empty.
        List<String> list = eventListeners.get(type);
        if (list != null) {
            list.remove(extra);
            if (list.isEmpty()) {
                eventListeners.remove(type);
            }
        }
    }

    /**
     * has event listener
     *
     * @param type listener type
     * @param extra extra info
     * @return true has listener, false otherwise
     */
    public boolean hasEventListener(String type, String extra) {
        if (eventListeners == null) {
            return false;
        }
        if (!eventListeners.containsKey(type)) {
            return false;
        }
        // True only when the type has a non-empty list that contains the extra.
        List<String> list = eventListeners.get(type);
        return list != null && !list.isEmpty() && list.contains(extra);
    }

    /**
     * Implemented by refreshCallback and handed to every container, so page code can switch
     * pull-to-refresh on or off.
     */
    public interface PullRefreshCallback {
        void enablePullRefresh();

        void disablePullRefresh();
    }

    public PageWebViewContainer getCurrentWebViewContainer() {
        return this.webViewContainer;
    }

    /**
     * The path the page shows: the tab switched to on a tab page, else the path of its last
     * created container.
     */
    public String getCurrentPath() {
        // Once any tab has been clicked, switchTabPath stays set and is returned from then on.
        return TextUtils.isEmpty(switchTabPath) ? pagePath : switchTabPath;
    }
}
