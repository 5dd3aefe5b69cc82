package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.Page;
import com.huawei.fastapp.webapp.page.TabBarView;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Page manager, maintains page stack, and delegate Activity's lifecycle methods
 * to current page
 */
public class PageManager {
    public static final String TAG = "PageManager";

    /**
     * Pages in stack order. Broadcasts and component searches walk it from index 0 upward.
     */
    public final PageStack pageContainer;
    /**
     * Set by launchMainPage to the alias-resolved path. interceptRoute compares against it to
     * report isEntryPage.
     */
    public String entryPage;
    /**
     * Null until the first launch. Lifecycle delegates check for null, but setPageState,
     * setPageTitle, setPageValue, setPageStyle, notifyPageReady, notifyPageShown,
     * stopPullDownRefresh, onPageDestroy, getCurrentPageRoute and switchTab require it to be set.
     */
    public Page currentPage;
    public AppConfig2 appConfig;
    public BridgeMessageHandler routerListener;
    public HostComponent host;

    /**
     * Run after navigateTo, back, reLaunch, redirect, switchTab and launchPageWithType. Null means
     * nothing is called.
     */
    public SimpleCallback finishCallback;

    /**
     * Closes the loading dialog that LoadingModule shows; null when none is showing.
     */
    public BooleanSupplier loadingDialogCloser;

    /**
     * Constructor<br>
     *
     * @param hostInstance     HostComponent instance
     * @param appConfig        AppConfig instance
     * @param pageStackWrapper container for holding pages
     */
    public PageManager(HostComponent hostInstance, AppConfig2 appConfig, FrameLayout pageStackWrapper) {
        currentPage = null;
        this.host = hostInstance;
        this.appConfig = appConfig;
        pageContainer = new PageStack(pageStackWrapper);
    }

    /**
     * launch app
     *
     * @param query page args
     */
    public void launchHome(JSONObject query) {
        launchMainPage(appConfig.getEntryPagePath(), query);
    }

    /**
     * launch app with given URL
     *
     * @param url   page URL
     * @param query page args
     */
    public void launchMainPage(String url, JSONObject query) {
        new StringBuilder().append("Begin launch main page. URL = ").append(url);

        // "/" is mapped to the configured entry page before parsing.
        if ("/".equals(url)) {
            url = appConfig.getEntryPagePath();
        }

        Pair<String, JSONObject> routeDescriptor = parseUrl(url);
        // Only launchMainPage resolves aliases; the other routes use the parsed path as is.
        String path = resolveAlias(routeDescriptor.first);
        JSONObject argsObject = routeDescriptor.second;

        // Set before interception, so a missing entry page is reported with isEntryPage true.
        entryPage = path;
        // Keys in query overwrite URL arguments with the same name. With no URL arguments the
        // query object itself becomes the page arguments.
        if (query != null && query.size() > 0) {
            if (argsObject != null) {
                argsObject.putAll(query);
            } else {
                argsObject = query;
            }
        }
        if (path != null && !interceptRoute(path, query, "launchMain")) {
            // The stack is emptied so the launched page is its only entry.
            pageContainer.clearPages();
            Page targetPage = createPage(path);
            targetPage.navigatePage(path, argsObject, "launchMain");
            currentPage = targetPage;
        }
    }

    /**
     * redirect to page
     *
     * @param delta target page index
     * @return true if success
     */
    public boolean navigateBack(int delta) {
        new StringBuilder().append("Redirect to page. delta = ").append(delta);
        int pageContainerSize = getStackSize();
        // Clamped so the bottom page always stays. With 3 pages, delta 5 becomes 2. With a single
        // page, or delta <= 0, nothing is popped.
        if (delta >= pageContainerSize) {
            delta = pageContainerSize - 1;
        }
        if (delta <= 0) {
            return false;
        }
        if (currentPage != null) {
            currentPage.onBeforeNavigateBack();
        }
        // A page with a non-empty query asks for confirmation. The pop is then deferred into
        // backAction.second and runs only on OK. Cancel leaves the stack untouched.
        String backPageQuery = null;
        if (currentPage != null) {
            backPageQuery = currentPage.getPageQuery();
        }

        if (TextUtils.isEmpty(backPageQuery)) {
            Page destination = pageContainer.popTo(delta);
            if (destination == null) {
                return false;
            }
            switchToPage(destination);
        } else {
            // Show confirm dialog when query param is not null
            Pair<Page, Runnable> backAction = pageContainer.popBackTo(delta);
            if (backAction.first == null) {
                return false;
            }
            AlertDialog dialog = createConfirmDialog(host.getContext(), backPageQuery,
                    (dialog1, which) ->
                            onRedirectConfirm(backAction, backAction.first, dialog1, which),
                    PageManager::onNegativeClick, PageManager::onDismiss);
            dialog.show();
        }
        // With the dialog, true is returned once it is shown, before the user decides.
        return true;
    }

    /**
     * open page using URL
     *
     * @param url page URL
     * @return true if open success, otherwise return false.
     */
    public boolean navigateToPage(String url) {
        new StringBuilder().append("Navigate to page. URL = ").append(url);
        if (TextUtils.isEmpty(url)) {
            Logger3.logInfo(TAG, "navigateToPage failed, url is null");
            return false;
        }

        // check protocol
        NavigationRequest request = new NavigationRequest().setContext(host.getContext()).setUrl(url)
            .setInstance(host);
        // URLs with an allowed scheme are dispatched by NavigationUtils and never touch the page
        // stack.
        if (request.isAllowedScheme()) {
            FastLogUtils.iF("It's a deeplink url, begin to launch.");
            NavigationUtils.dispatchJump(request);
            return true;
        }

        Pair<String, JSONObject> routeDescriptor = parseUrl(url);
        String path = routeDescriptor.first;
        JSONObject argObject = routeDescriptor.second;
        if (path != null && !interceptRoute(path, argObject, "navigateTo")) {
            // Tab pages cannot be opened this way; switchTab handles them.
            if (isTabPage(path)) {
                return false;
            }
            // createPage already pushes the page onto the stack.
            Page targetPage = createPage(path);
            targetPage.navigatePage(path, argObject, "navigateTo");
            // Hide and callback run while currentPage is still the old page; currentPage moves to
            // the new page afterwards.
            onPageHide();
            invokeFinishCallback();
            currentPage = targetPage;
        } else {
            return false;
        }
        return true;
    }

    /**
     * handle hardware back button click event
     *
     * @return wheather consume event.
     */
    public boolean handleBackPress() {
        if (currentPage != null) {
            if (currentPage.onBackPressed()) {
                return true;
            }
        }
        // The page gets the first chance to consume the press. At the bottom of the stack this
        // returns false so the host can handle it.
        return navigateBack(1);
    }

    /**
     * delegate screen orientation changed event to current page
     *
     * @param newConfig new screen orientation
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentPage != null) {
            currentPage.onConfigurationChanged(newConfig);
        }
    }

    /**
     * delegate onResume to page
     */
    public void onResume() {
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    /**
     * delegate onPause to page
     */
    public void onPause() {
        if (currentPage != null) {
            currentPage.onPause();
        }
    }

    /**
     * delegate onDestroy event to page
     */
    public void onDestroy() {
        if (loadingDialogCloser != null) {
            loadingDialogCloser.getAsBoolean();
        }
        if (currentPage != null) {
            currentPage.onStop();
        }
    }

    public void setLoadingDialogCloser(BooleanSupplier closer) {
        this.loadingDialogCloser = closer;
    }

    /**
     * delegate onActivityResult event to current page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * delegate onStart event to current page.
     */
    public void onStart() {
        if (currentPage != null) {
            currentPage.onStart();
        }
    }

    /**
     * delegate onRestart event to current page.
     */
    public void onRestart() {
        if (currentPage != null) {
            currentPage.onPageDestroyed();
        }
    }

    /**
     * delegate onStop event to current page.
     */
    public void onStop() {
        if (currentPage != null) {
            currentPage.onPageRestart();
        }
    }

    public final void invokeFinishCallback() {
        if (finishCallback != null) {
            finishCallback.execute();
        }
    }

    /**
     * call back when menu display.
     *
     * @param menu menu object
     */
    public void onPrepareMenu(Menu menu) {
        if (currentPage != null) {
            currentPage.onCreateOptionsMenu(menu);
        }
    }

    /**
     * page hide, delegate to Page effect
     */
    public final void onPageHide() {
        if (currentPage != null) {
            currentPage.onPageShow();
        }
    }

    /**
     * page leave, delegate to Page effect
     */
    public final void onPageLeave() {
        if (currentPage != null) {
            currentPage.onPageLeave();
        }
    }

    /**
     * callback when requesting permission.
     *
     * @param requestCode  request code obtained in requestPermission method.
     * @param permissions  requested permission.
     * @param grantResults grant results for the corresponding permissions
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (currentPage != null) {
            currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * delegate onLowMemory event to current page.
     */
    public void onLowMemory() {
        if (currentPage != null) {
            currentPage.onPageUnload();
        }
    }

    /**
     * switch to page
     *
     * @param destination destination page
     */
    public final void switchToPage(Page destination) {
        // currentPage is replaced first, so onPageLeave and navigateBackInternal both act on the
        // destination page.
        currentPage = destination;
        onPageLeave();
        invokeFinishCallback();
        currentPage.navigateBackInternal();
    }

    /**
     * reLaunch to page.
     *
     * @param url page URL
     * @return true if success
     */
    public boolean reLaunch(String url) {
        new StringBuilder().append("Relaunch to page. URL = ").append(url);

        Pair<String, JSONObject> routeDescriptor = parseUrl(url);
        String path = routeDescriptor.first;
        JSONObject asgObject = routeDescriptor.second;
        // Unlike launchMainPage: no alias resolution, no query merge, and the finish callback runs
        // before the new page is created.
        if (path != null && !interceptRoute(path, asgObject, "reLaunch")) {
            pageContainer.clearPages();
            invokeFinishCallback();
            Page targetPage = createPage(path);
            targetPage.navigatePage(path, asgObject, "reLaunch");
            currentPage = targetPage;
            return true;
        }
        return false;
    }

    /**
     * redirect to given page.
     *
     * @param url page URL
     * @return true if success
     */
    public boolean redirectTo(String url) {
        new StringBuilder().append("Redirect to page. URL = ").append(url);

        Pair<String, JSONObject> routeDescriptor = parseUrl(url);
        String path = routeDescriptor.first;
        JSONObject argObject = routeDescriptor.second;
        if (path != null && !interceptRoute(path, argObject, "redirectTo")) {
            if (isTabPage(path)) {
                return false;
            }
            // The top page is removed before the replacement is pushed, so the stack depth stays
            // the same.
            pageContainer.removeTop();
            invokeFinishCallback();
            Page targetPage = createPage(path);
            targetPage.navigatePage(path, argObject, "redirectTo");
            currentPage = targetPage;
            return true;
        }
        return false;
    }

    /**
     * resolve URL alias
     *
     * @param url URL
     * @return aliased URL
     */
    public String resolveAlias(String url) {
        // Returns url unchanged when there is no alias map or no entry for it.
        JSONObject aliases = appConfig.getPageAliases();
        if (aliases == null) {
            return url;
        }
        if (aliases.containsKey(url)) {
            return aliases.getString(url);
        }
        return url;
    }

    /**
     * set entry page path.
     *
     * @param entryPage entry page path
     */
    public void setEntryPage(String entryPage) {
        this.entryPage = entryPage;
    }

    /**
     * set page state, background color/foreground color/visibility.
     *
     * @param state page state
     */
    public void setPageState(int state) {
        currentPage.setHeaderBackgroundColor(state);
    }

    /**
     * set page title
     *
     * @param title page title
     */
    public void setPageTitle(String title) {
        currentPage.setHeaderTextStyle(title);
    }

    /**
     * set message listener.
     *
     * @param listener BridgeMessageHandler instance
     */
    public void setRouterListener(BridgeMessageHandler listener) {
        this.routerListener = listener;
    }

    /**
     * set callback after changing page.
     *
     * @param finishCallback callback after changing page.
     */
    public void setFinishCallback(SimpleCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * set page color
     *
     * @param frontColor       text and icon color
     * @param backgroundColors page background color
     * @return true if success
     */
    public boolean setPageValue(String frontColor, String backgroundColors) {
        currentPage.setNavigationBarColors(frontColor, backgroundColors);
        return true;
    }

    /**
     * set page style
     *
     * @param style new page style
     * @return true if success
     */
    public boolean setPageStyle(String style) {
        if (TextUtils.isEmpty(style)) {
            return false;
        }
        currentPage.setNavigationBarTitle(style);
        return true;
    }

    /**
     * add page to view stack
     *
     * @param path page path
     * @return created page
     */
    public final Page createPage(String path) {
        // The page is pushed on creation; callers must not push it again. switchTab builds its
        // page directly so it can push with a different flag.
        Page targetPage = new Page(path, appConfig, host, routerListener);
        pageContainer.pushPage(targetPage, true);
        return targetPage;
    }

    /**
     * call back when clicking positive button.
     *
     * @param backAction operation poped from stack.
     * @param destination target page to be jump
     * @param dialog      confirm dialog
     * @param which       clicked button
     */
    public final void onRedirectConfirm(Pair<Page, Runnable> backAction, Page destination, DialogInterface dialog,
        int which) {
        // The deferred pop runs before the switch, so the stack already matches the destination.
        backAction.second.run();
        switchToPage(destination);
    }

    /**
     * Page reLaunch with a given type
     *
     * @param routerType type of router
     */
    public void launchPageWithType(String routerType) {
        invokeFinishCallback();
        // Empty path: no parsing and no interception.
        Page page = createPage("");
        page.navigatePage("", null, routerType);
        currentPage = page;
    }

    /**
     * broadcast for custom event.
     *
     * @param eventKey  value or status.
     * @param msg       message
     * @param eventType page view id.
     */
    public void broadcastEvent(String eventKey, String msg, String eventType) {
        int len = pageContainer.getPageCount();
        for (int x = 0; x < len; ++x) {
            pageContainer.getPage(x).onResult(eventKey, msg, eventType);
        }
    }

    /**
     * broadcast for custom event, each page receiving its own view id.
     *
     * @param eventKey value or status.
     * @param msg      message
     */
    public void broadcastPageEvent(String eventKey, String msg) {
        int len = pageContainer.getPageCount();
        for (int x = 0; x < len; ++x) {
            Page page = pageContainer.getPage(x);
            page.onResult(eventKey, msg, page.getViewId2());
        }
    }

    public void notifyPageReady() {
        currentPage.refreshNavigationBar();
    }

    /**
     * get a component in each view stack according to the actual working view id.
     *
     * @param viewId    view id
     * @param eventType event type
     * @return component found
     */
    public BaseComponent findPage(String viewId, String eventType) {
        // The first page in index order that returns a component wins; null if none does.
        int len = pageContainer.getPageCount();
        BaseComponent comp = null;
        for (int x = 0; x < len; ++x) {
            Page page = pageContainer.getPage(x);
            comp = page.getComponent(viewId, eventType);
            if (comp != null) {
                break;
            }
        }
        return comp;
    }

    /**
     * create confirm dialog.
     *
     * @param context         context
     * @param msg             message to show
     * @param onPosiveClick   callback for click positive button
     * @param onNegativeClick callback for click nagetive button
     * @param onDismissClick  callback for dismiss
     * @return created dialog
     */
    public static AlertDialog createConfirmDialog(final Context context, String msg,
        DialogInterface.OnClickListener onPosiveClick, DialogInterface.OnClickListener onNegativeClick,
        DialogInterface.OnDismissListener onDismissClick) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Checkbox, its row and the title are hidden, so only the message and OK/Cancel remain.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.hapjs_alert_dialog, null);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_show);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialog_disabled_linearlayout);
        linearLayout.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setVisibility(View.GONE);

        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
        dialogMsg.setText(msg);

        AlertDialog.Builder builder = DialogFactory.createBuilder(context);

        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, onPosiveClick);
        builder.setNegativeButton(android.R.string.cancel, onNegativeClick);
        builder.setOnDismissListener(onDismissClick);
        AlertDialog dialog = builder.create();
        // Neither back nor an outside touch closes the dialog; one of the two buttons must be
        // pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(PageManager::onCancel);
        return dialog;
    }

    /**
     * call back when dialog dismiss.
     *
     * @param dialog dialog
     */
    public static void onDismiss(DialogInterface dialog) {
        // Do nothing
    }

    /**
     * call back when click nagetive button.
     *
     * @param dialog dialog
     * @param which  which button clicked.
     */
    public static void onNegativeClick(DialogInterface dialog, int which) {
        // Do nothing
    }

    /**
     * call back when cancel event happen.
     *
     * @param dialog cancel dialog object
     */
    public static void onCancel(DialogInterface dialog) {
        // Do nothing
    }

    /**
     * notify page.
     */
    public void notifyPageShown() {
        currentPage.startPullDownRefresh();
    }

    /**
     * get a component in each view stack according to the actual parameters.
     *
     * @param viewId view id
     * @param params additional params
     * @return component found
     */
    public BaseComponent findPageByParams(String viewId, Map<String, String> params) {
        int len = pageContainer.getPageCount();
        BaseComponent comp = null;
        for (int x = 0; x < len; ++x) {
            Page page = pageContainer.getPage(x);
            comp = page.getComponentByParams(viewId, params);
            if (comp != null) {
                break;
            }
        }
        return comp;
    }

    /**
     * switch to tab page.
     *
     * @param url target url
     * @return true if success.
     */
    public boolean switchTab(String url) {
        new StringBuilder().append("switchTab to page. URL = ").append(url);

        if (TextUtils.isEmpty(url)) {
            Logger3.logInfo(TAG, "switchTabPage failed, url is null");
            return false;
        }

        Pair<String, JSONObject> routeDescriptor = parseUrl(url);
        String path = routeDescriptor.first;
        JSONObject ssgObject = routeDescriptor.second;
        if (path != null && !interceptRoute(path, ssgObject, "switchTab")) {
            // The path must be a tab path of the current page, otherwise false.
            if (!currentPage.isTabPagePath(path)) {
                return false;
            }
            // Already on a tab page: invisible pages are dropped and the current page switches
            // tabs in place. A null query becomes an empty object so clone() has something to
            // copy.
            if (currentPage.isTabPage()) {
                pageContainer.removeInvisiblePages();
                if (null == ssgObject) {
                    ssgObject = new JSONObject();
                }
                currentPage.switchTabPage("switchTab", ssgObject, path, ssgObject.clone());
            } else {
                // Otherwise a new page is pushed and the pages below it are removed 300 ms later
                // by addPageDelayed.
                Page targetPage = new Page(path, appConfig, host, routerListener);
                targetPage.navigatePage(path, ssgObject, "switchTab");
                pageContainer.pushPage(targetPage, false);
                addPageDelayed(targetPage);
                currentPage = targetPage;
            }
            invokeFinishCallback();
        } else {
            return false;
        }
        return true;
    }

    public BaseComponent findPageByIndex(String viewId, int index) {
        int len = pageContainer.getPageCount();
        BaseComponent comp = null;
        for (int x = 0; x < len; ++x) {
            Page page = pageContainer.getPage(x);
            comp = page.getComponentByIndex(viewId, index);
            if (comp != null) {
                break;
            }
        }
        return comp;
    }

    /**
     * resolve path prefix
     *
     * @param url         target URL
     * @param currentPage current page
     * @return prefix of path.
     */
    public final String resolvePathPrefix(String url, Page currentPage) {
        String prefix = "";
        // Paths with a leading "/" get no prefix. Relative ones are resolved against the parent of
        // the current page's full path via "/..".
        boolean isRootUrl = url.startsWith("/");
        if (!isRootUrl && currentPage != null) {
            String currentUrl = currentPage.getFullPath();
            boolean isEntryPage = TextUtils.equals(url, appConfig.getEntryPagePath());
            boolean isCurrentRootPage = TextUtils.equals(currentUrl, appConfig.getEntryPagePath());

            // Entry page opened from the entry page keeps an empty prefix
            if (!isEntryPage || !isCurrentRootPage) {
                prefix = currentUrl + "/..";
            }
        }
        return prefix;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * parse given url to path && query
     *
     * @param url target url
     * @return parsed result.
     */
    public final Pair<String, JSONObject> parseUrl(String url) {
        String parentPath = resolvePathPrefix(url, currentPage);
        Pair<String, JSONObject> uri = UriParser.parseUri(url);
        String path = uri.first;
        JSONObject query = uri.second;

        String splitOnEmptyPrefix = "";
        // The separator is inserted only between a non-empty prefix and a relative path, so no
        // "//" is built.
        if (!"".equals(parentPath) && !path.startsWith("/")) {
            splitOnEmptyPrefix = File.separator;
        }
        String normalizedPath = null;
        try {
            // Resolved from the root, whatever the process's working directory is.
            File file = new File(File.separator, parentPath + splitOnEmptyPrefix + path);
            // getCanonicalPath collapses ".." and yields an absolute path. substring(1) drops the
            // leading separator: "/pages/detail" becomes "pages/detail".
            path = file.getCanonicalPath();
            normalizedPath = path.substring(1);
        } catch (IOException ignored) {
        }

        // A failed canonicalisation gives a null path, which every caller treats as a rejected
        // route.
        if (normalizedPath == null) {
            return new Pair<>(null, query);
        }
        return new Pair<>(normalizedPath, query);
    }

    public int getStackSize() {
        return pageContainer.getPageCount();
    }

    public PageStack getContainer() {
        return pageContainer;
    }

    public String getCurrentPageRoute() {
        return currentPage.getFullPath();
    }

    public AppConfig2 getAppConfig() {
        return appConfig;
    }

    /**
     * delegate to current page.
     */
    public void stopPullDownRefresh() {
        currentPage.stopPullDownRefresh();
    }

    /**
     * delegate onPageDestroyed method to current page.
     */
    public void onPageDestroy() {
        currentPage.resetNavigationBar();
    }

    /**
     * invoke bridge method.
     *
     * @param action      action name.
     * @param params      aciton params.
     * @param syncInvoker whether sync call or not.
     * @return result.
     */
    public IBridgeMangerHooks.ResultObject invokeBridgeMethod(String action, String params, boolean syncInvoker) {
        // The first page that returns a non-null result handles the call; the remaining pages are
        // not asked.
        int size = pageContainer.getPageCount();
        IBridgeMangerHooks.ResultObject result = null;
        for (int i = 0; i < size; i++) {
            Page page = pageContainer.getPage(i);
            result = page.invokeJsMethod("invokeMethod", action, params, syncInvoker);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Exact string match against the tab bar page paths. An empty path or a missing tab bar config
     * gives false.
     */
    public boolean isTabPage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        TabBarView.TabBarConfig tabBarConfig = appConfig.getTabBarConfig();
        if (tabBarConfig == null || tabBarConfig.getList() == null) {
            return false;
        }
        int tabBarItemSize = tabBarConfig.getList().size();
        for (int i = 0; i < tabBarItemSize; i++) {
            TabBarView.TabItemConfig tabItemConfig = (TabBarView.TabItemConfig) tabBarConfig.getList().get(i);
            if (tabItemConfig != null && path.equals(tabItemConfig.getPagePath4())) {
                return true;
            }
        }
        return false;
    }

    /**
     * route deny.
     *
     * @param path        path
     * @param query       query
     * @param routeAction route action
     * @return true if the route is intercepted
     */
    public final boolean interceptRoute(String path, JSONObject query, String routeAction) {
        // Returns true for paths not in the app config, so callers abort the route. The lifecycle
        // listener, if any, gets path, query, isEntryPage and routerType. Without a listener the
        // route is still blocked.
        if (PageConfigReader.isPageNotFound(appConfig, path)) {
            FastBridgeManager2 lifecycleListener = host.getPageLifecycleListener();
            if (lifecycleListener != null) {
                boolean isEntry =  path.equals(entryPage);
                JSONObject message = new JSONObject();
                message.put("path", path);
                message.put("query", query);
                message.put("isEntryPage", isEntry);
                message.put("routerType", routeAction);
                lifecycleListener.notifyPageNotFound(message);
            }
            return true;
        }
        return false;
    }

    public final void addPageDelayed(Page targetPage) {
        // After 300 ms on the work handler, the pages below targetPage are removed; targetPage
        // stays.
        HostComponent.getInstance().getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageContainer.removePagesBelow(targetPage);
            }
        }, 300L);
    }

    /**
     * The page the controller shows now (its path: getCurrentPath); null before the first page.
     */
    public Page getSession() {
        return currentPage;
    }

    /**
     * Handles a call of the web app's framework that the loader does not answer itself: the router
     * calls (navigateTo, redirectTo, reLaunch, switchTab with params.url; navigateBack with
     * params.delta, 1 by default) move between pages and answer the callback id with their result;
     * any other call goes to every page as a custom event.
     *
     * @param method the framework's method name
     * @param params its JSON arguments
     * @param callbackId the callback to answer, may be empty
     */
    public void dispatchEvent(String method, String params, String callbackId) {
        JSONObject args = null;
        try {
            args = JSON.parseObject(params);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "dispatchEvent: params are no JSON object for " + method);
        }
        String url = args == null ? null : args.getString("url");
        boolean result;
        if ("navigateTo".equals(method)) {
            result = navigateToPage(url);
        } else if ("redirectTo".equals(method)) {
            result = redirectTo(url);
        } else if ("reLaunch".equals(method)) {
            result = reLaunch(url);
        } else if ("switchTab".equals(method)) {
            result = switchTab(url);
        } else if ("navigateBack".equals(method)) {
            result = navigateBack(args != null && args.containsKey("delta") ? args.getIntValue("delta") : 1);
        } else {
            broadcastPageEvent(method, params);
            return;
        }
        if (!TextUtils.isEmpty(callbackId) && host != null) {
            JSONObject answer = new JSONObject();
            answer.put("result", result);
            FastBridgeManager2.getInstance().sendEvent(callbackId, answer.toJSONString(), host.getInstanceId());
        }
    }
}
