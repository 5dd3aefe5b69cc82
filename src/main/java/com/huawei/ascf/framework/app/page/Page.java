/*
 * Hosts one mini-app page in a pull-to-refresh web view: it loads page paths, relays messages
 * between the web view and the app's event listener, and posts route events to the app service.
 * The constructor builds the layout and web view. setup must come before routing, because route
 * events read currentUrl and pageConfig, which setup fills in. Routing calls reach loadUrl2, which
 * installs any needed subpackage on a worker thread and then posts the actual load back to the UI
 * thread. Messages from the page arrive in callView; messages to it go through subscribeHandler2,
 * which delivers them only when the view ID matches. Window adaptation is deferred on the main
 * handler and cancelled when the page detaches.
 */
package com.huawei.ascf.framework.app.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.button.OpenTypeHandler;
import com.huawei.ascf.common.constant.LaunchType;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.EmptyUtils;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.common.utils.UriUtil;
import com.huawei.ascf.components.AsyncComponentManager;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.components.stackcomponents.ComponentManager;
import com.huawei.ascf.components.webview.WebviewComponent;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.page.view.JsCallback;
import com.huawei.ascf.framework.app.page.view.PageLayout;
import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.ascf.framework.app.page.view.TabPageLayout;
import com.huawei.ascf.framework.app.page.view.refreshview.BasePullToRefresh;
import com.huawei.ascf.framework.app.page.view.refreshview.PageRefreshView;
import com.huawei.ascf.framework.app.page.web.AscfWebViewClient;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PageConfig;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.runtime.bridge.OnEventListener;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;
import com.huawei.ascf.framework.runtime.bridge.event.Event;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Page implements JsCallback {

    /**
     * Read once, when the class is initialised, from the framework's assets;
     * addPerformanceListener injects it each time a page starts loading.
     */
    private static final String performanceReportScript =
            FileUtil.readAssetFile(AscfFramework.getContext(), "ascf_performance_report.js");
    protected final Context context;
    protected final AppInstance appInstance;
    protected PageLayout pageLayout;
    protected FrameLayout webLayout;
    protected PageWebViewContainer webViewContainer;
    protected PageWebView webView;
    protected PageConfig pageConfig;
    protected AppConfig appConfig;
    protected String currentUrl;
    /**
     * When true, detachFromWindow returns before doing any cleanup.
     */
    private boolean reDetaching = false;
    /**
     * 发送路由事件参数
     */
    private PageRouterParam routerParam;
    private boolean loaded = false;
    /**
     * Set by loadUrl2, navigateBack and redirectTo; loadPath reads it later, when the posted load
     * runs, to decide whether to clear history.
     */
    private LaunchType launchType;
    private OnEventListener eventListener;
    /**
     * Created lazily; maps an event type to a list of handler IDs, and a type with no handlers is
     * removed rather than kept empty.
     */
    private Map<String, List<String>> handlerSubscriptions;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the scheduled adaptation runnable, or null once it has run or been cancelled, so it
     * can be removed from mainHandler.
     */
    private Runnable delayedAdaptationTask;

    /**
     * If the refresh view has no container, initViews stops early and webViewContainer and webView
     * stay null; later methods null-check them.
     */
    public Page(Activity context, AppInstance appInstance) {
        this.context = context;
        this.appInstance = appInstance;
        pageLayout = new PageLayout(context);
        webLayout = pageLayout.getWebLayout();
        initViews(context);
    }

    static String getPerformanceReportScript() {
        return performanceReportScript;
    }

    /**
     * The message arrives as a quoted JSON string: escaped quotes are unescaped first, then the
     * outer quote characters are cut off. For example "{\"textStyle\":\"dark\"}" becomes
     * {"textStyle":"dark"}. A missing textStyle key is logged as a JSONException.
     */
    private void applyBackgroundTextStyle(String params) {
        try {
            params = params.replace("\\\"", "\"");
            params = params.substring(1, params.length() - 1);
            JSONObject jsonObject = new JSONObject(params);
            String backgroundTextStyle = jsonObject.getString("textStyle");
            pageLayout.setBackgroundTextStyle(backgroundTextStyle);
        } catch (JSONException e) {
            AscfTrace.e("Page", "setBackgroundTextStyle occur exception: ", e);
        }
    }

    @Override
    public void notifyView(String type, String msg) {
        // Not handled at page level
    }

    @Override
    public void invokeJs(final String type, String msg, String viewId) {
        // Same path as subscribeHandler2, with no result callback.
        subscribeHandler2(type, msg, viewId, null);
    }

    @Override
    public String getWebViewId() {
        // Gives "0" while no web view exists.
        return String.valueOf(webView != null ? webView.getViewId() : 0);
    }

    public int getViewId2() {
        return (webView != null) ? webView.getViewId() : 0;
    }

    /**
     * 处理返回键事件，返回true表示已消费
     */
    public boolean handleBackPressed() {
        // A web view that disallows back presses swallows the event, so it never falls through to
        // page navigation.
        if (webView != null && !webView.isBackPressAllowed()) {
            return true;
        }
        // The component of node type 3 for this page's view ID is treated as an embedded web view;
        // back is consumed only if it can go back in its own history.
        WebviewComponent component = (WebviewComponent) findComponentByType(getWebViewId(), 3);
        if (component == null || !component.canGoBack()) {
            return false;
        }
        component.getView().goBack();
        return true;
    }

    public void reLaunch(String url) {
        // Order: appRoute with the URL still held, a PageRouterEvent with no path, the load, then
        // appRouteDone, which by then reports the new URL.
        LaunchType launchType = LaunchType.RE_LAUNCH;
        sendRouteEvent(launchType, false);
        AscfTrace.d("Page",
                String.format("view@%s onReLaunch(%s)", getWebViewId(), url));
        sendRouterEventFor(launchType, null);
        loadUrl2(url, launchType);
        sendRouteEvent(launchType, true);
    }

    public void detachFromWindow() {
        AscfTrace.d("Page",
                String.format("view@%s onDetachedFromWindow()", getViewId2()));
        // Returns before the async-component removal, the keyboard hiding and the layout clearing
        // below.
        if (reDetaching) {
            AscfTrace.d("Page", "tab page reDetach");
            return;
        }
        AsyncComponentManager.removePage(this);

        // Cancel any pending delayed adaptation task
        if (delayedAdaptationTask != null) {
            // Stops a queued adaptation from touching layouts that are being torn down.
            mainHandler.removeCallbacks(delayedAdaptationTask);
            delayedAdaptationTask = null;
            AscfTrace.d("Page", "Cancelled delayed window adaptation task on page detach");
        }

        // Tab pages use their tab layout as the root, so the keyboard is hidden against that
        // window token.
        View rootView = (this instanceof TabPage) ? ((TabPage) this).getTabPageLayout()
                : this.getPageLayout();
        if (rootView == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(rootView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // A tab page clears every page layout it holds; a plain page clears only its own.
        TabPageLayout.PageTraversalHandler handler = pageLayout -> Page.clearLayout(pageLayout);
        if (this instanceof TabPage) {
            ((TabPage) this).getTabPageLayout().forEachPage(handler);
        }
        else {
            handler.handlePage(pageLayout);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Returns null when the refresh view has no container. It returns the view without clients
     * when the container has no web view.
     */
    private PageRefreshView createSwipeRefreshView(Context context) {
        PageRefreshView pageRefreshView = createRefreshView(context);
        PageWebViewContainer currentRootView = pageRefreshView.getPageWebViewContainer();
        if (currentRootView == null) {
            AscfTrace.e("Page", "currentRootView is null");
            return null;
        }
        PageWebView webView = currentRootView.getPageWebView();
        if (webView == null) {
            AscfTrace.e("Page", "createSwipeRefreshWebView, webView is null!");
            return pageRefreshView;
        }
        // The client gets the touch script and the web view's channel manager before it is
        // installed.
        AscfWebViewClient client = new AscfWebViewClient(appInstance);
        client.injectTouchScript(webView);
        client.setChannelManager(webView.getChannelManager());
        webView.setWebViewClient(client);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the view log; returning true marks the message as
                // handled.
                AscfTrace.viewLog(consoleMessage.message() + " -- From line " +
                        consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                return true;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                // Empties and hides the fullscreen host, then clears its tag so that the next
                // custom view is accepted.
                ViewGroup fullScreenContainer = getFullscreenHost();
                fullScreenContainer.removeAllViews();
                fullScreenContainer.setVisibility(View.GONE);
                fullScreenContainer.setTag(null);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                ViewGroup fullScreenContainer = getFullscreenHost();
                // The tag holds the callback of the custom view being shown. While it is set, a
                // second request is rejected at once by reporting it hidden.
                if (fullScreenContainer.getTag() != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                fullScreenContainer.setTag(callback);
                fullScreenContainer.removeAllViews();
                fullScreenContainer.addView(view);
                fullScreenContainer.setVisibility(View.VISIBLE);
            }
        });

        return pageRefreshView;
    }

    @NonNull
    private PageRefreshView createRefreshView(Context context) {
        PageRefreshView pageRefreshView = new PageRefreshView(context);
        pageRefreshView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // A pull gesture becomes a PageStatusEvent sent to the event listener.
        pageRefreshView.setOnRefreshListener(this::onPullDownRefresh);
        return pageRefreshView;
    }

    @NonNull
    private ViewGroup getFullscreenHost() {
        return pageLayout.getFullscreenHost();
    }

    private void notifyPageLoadFinish(String msg, String viewId) {
        String event = "PageLoadFinish";
        // Unlike applyBackgroundColor, this strips outer quotes only when both are present, and
        // does so before unescaping. For example "{\"path\":\"p\"}" inside quotes gives
        // {"path":"p"}. A message that does not parse becomes an empty object.
        if (msg.length() >= 2 && msg.startsWith("\"") && msg.endsWith("\"")) {
            msg = msg.substring(1, msg.length() - 1);
            msg = msg.replace("\\\"", "\"");
        }
        JSONObject jsonMsg = JsonUtil.parseJsonSafe(msg, new JSONObject());
        // With router params, the message also carries them plus an option with isTab and, if the
        // reported path has a page config, its disableScroll flag.
        if (routerParam != null) {
            try {
                jsonMsg.putOpt("params", routerParam.getParams());
                JSONObject option = new JSONObject();
                JsonUtil.set(option, "isTab", this instanceof TabPage);
                PageConfig pageConfig = appConfig.getPageConfig(jsonMsg.optString("path"));
                if (pageConfig != null) {
                    JsonUtil.set(option, "disableScroll", pageConfig.getDisableScroll());
                }
                jsonMsg.putOpt("option", option);
            } catch (JSONException e) {
                AscfTrace.e("Page", "PageLoadFinish parse param has JSONException");
            }
        }
        msg = jsonMsg.toString();
        dispatchEvent(event, msg, viewId);
    }

    /**
     * Same unquoting as applyBackgroundTextStyle, reading the backgroundColor key instead.
     */
    private void applyBackgroundColor(String params) {
        try {
            params = params.replace("\\\"", "\"");
            params = params.substring(1, params.length() - 1);
            JSONObject jsonObject = new JSONObject(params);
            String backgroundColor = jsonObject.getString("backgroundColor");
            pageLayout.setBackgroundColor(backgroundColor);
        } catch (JSONException e) {
            AscfTrace.e("Page", "setBackground occur exception: ", e);
        }
    }

    public void launchHome(String path) {
        AscfTrace.d("Page",
                String.format("view@%s onLaunchHome(%s)", getWebViewId(), path));
        // Records the launch-trace event before loading. Unlike the other routing calls, no route
        // events are sent here.
        LaunchTraceUtil.recordEvent("PageLoadFinish");
        loadUrl2(path, LaunchType.APP_LAUNCH);
    }

    private void emitEvent(String event, String msg) {
        dispatchEvent(event, msg, getWebViewId());
    }

    /**
     * Uses the launchType field as it stands when the posted load runs.
     */
    private void loadPath(String pagePath) {
        loadFilePath(pagePath, launchType);
    }

    /**
     * Order matters: the page config is looked up, applied to the layout and used for the
     * background colour (0 when unparseable). The page is then registered under its view ID and
     * normalised URL, and the performance listener is added last.
     */
    public void setup(String pageConfigUrl, AppConfig appConfig,
            PageRouterParam pageRouterParam, boolean needPerformance) {
        this.appConfig = appConfig;
        this.pageConfig = appConfig.getPageConfig(pageConfigUrl);
        this.currentUrl = pageConfigUrl;
        this.routerParam = pageRouterParam;
        pageLayout.applyPageConfig(appInstance, pageConfig, needPerformance, this);
        webLayout.setBackgroundColor(ColorUtil.parseColorOrZero(pageConfig.getBackgroundColor()));
        appInstance.getPageManager().registerPage(getViewId2(), PathUtil.normalizePath(this.currentUrl));
        addPerformanceListener(needPerformance);
    }

    public PageWebViewContainer getWebViewContainer2() {
        return webViewContainer;
    }

    /**
     * When the last handler for a type is removed, the type key is dropped too, so a later
     * addHandlerSubscription can register a new handler for it.
     */
    public void removeHandlerSubscription(String type, String handler) {
        if (handlerSubscriptions == null || !handlerSubscriptions.containsKey(type)) {
            return;
        }
        List<String> idList = handlerSubscriptions.get(type);
        if (idList == null) {
            return;
        }
        idList.remove(handler);
        if (idList.isEmpty()) {
            handlerSubscriptions.remove(type);
        }
    }

    /**
     * Sends appRoute and appRouteDone around the load but no PageRouterEvent, unlike redirectTo
     * and reLaunch.
     */
    public void navigateTo(String url) {
        LaunchType launchType = LaunchType.NAVIGATE_TO;
        sendRouteEvent(launchType, false);
        AscfTrace.d("Page",
                String.format("onNavigateTo view@%s, url:%s", getWebViewId(), url));
        loadUrl2(url, launchType);
        sendRouteEvent(launchType, true);
    }

    /**
     * Loads nothing. It only shows the layout again, records the launch type and sends route events.
     */
    public void navigateBack() {
        LaunchType launchType = LaunchType.NAVIGATE_BACK;
        sendRouteEvent(launchType, false);
        pageLayout.onPageShow();
        AscfTrace.d("Page",
                String.format("onNavigateBack view@%s", getWebViewId()));
        this.launchType = launchType;
        sendRouterEventFor(this.launchType, null);
        sendRouteEvent(this.launchType, true);
    }

    @NonNull
    public PageLayout getPageLayout() {
        return pageLayout;
    }

    /**
     * Only the first handler registered for a type is kept; any later add for that type, whether
     * the same or a different handler, is ignored until the type is removed.
     */
    public void addHandlerSubscription(String type, String handler) {
        if (handlerSubscriptions == null) {
            handlerSubscriptions = new HashMap<>();
        }
        if (handlerSubscriptions.containsKey(type)) {
            return;
        }
        List<String> idList = new ArrayList<>();
        idList.add(handler);
        handlerSubscriptions.put(type, idList);
    }

    /**
     * Acts only when performance is requested, a launch is being traced and the installed client
     * is an AscfWebViewClient.
     */
    private void addPerformanceListener(boolean needPerformance) {
        if (!needPerformance || !LaunchTraceUtil.isLaunching()) {
            return;
        }
        WebViewClient webViewClient = webView.getWebViewClient();
        if (webViewClient instanceof AscfWebViewClient) {
            ((AscfWebViewClient) webViewClient).addPageLoadListener(
                    new AscfWebViewClient.OnPageLoadListener() {
                        @Override
                        public void onPageStarted2(WebView webView, String url, Bitmap favicon) {
                            AscfTrace.i("Page", "addPerformanceListener");
                            webView.evaluateJavascript(Page.getPerformanceReportScript(), null);
                        }
                    });
        }
    }

    /**
     * Returns an empty object for a null URL, for a query with no pairs, or when parsing throws.
     */
    private JSONObject parseQuery(String url) {
        JSONObject result = new JSONObject();
        if (url == null) {
            return result;
        }
        try {
            String query = Uri.parse(url).getEncodedQuery();
            Map<String, String> parseQuery = UriUtil.parseQuery(query);
            if (!EmptyUtils.isMapEmpty(parseQuery)) {
                result = new JSONObject(parseQuery);
            }
        } catch (Exception e) {
            AscfTrace.e("Page", "invalid path", e);
        }
        return result;
    }

    public void blurActiveElement() {
        if (webView != null) {
            // Removes focus from the focused element in the page, which typically also dismisses
            // the keyboard.
            String js = "if(document.activeElement){document.activeElement.blur()}";
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Events are dropped silently while no listener is set.
     */
    private void dispatchEvent(String type, String data, String viewId) {
        if (eventListener != null) {
            eventListener.onServiceSubscribe(type, data, viewId);
        }
    }

    /**
     * Runs on a worker thread from loadUrl2. On success the load is posted through pageLayout so
     * it runs on the UI thread; on failure a toast is shown and nothing is loaded.
     */
    private void installSubPackage(String pagePath) {
        if (PkgManager.checkAndInstallSubPkg(appInstance, pagePath)) {
            // 切换UI线程
            pageLayout.post(() -> loadPath(pagePath));
        }
        else {
            AscfTrace.e("Page", "install sub package failed");
            UIUtil.showToast(
                    appInstance.getActivity().getResources().getString(1897005377));
        }
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    /**
     * Fills webViewContainer and webView from the refresh view; if creation failed, both stay
     * null.
     */
    protected final void initViews(Context context) {
        PageRefreshView pageRefreshView = createSwipeRefreshView(context);
        if (pageRefreshView == null) {
            return;
        }
        webViewContainer = pageRefreshView.getPageWebViewContainer();
        pageLayout.setRefreshView(pageRefreshView);
        webViewContainer.setPageUrl(getWebViewId());
        webView = webViewContainer.getPageWebView();
    }

    public void subscribeHandler2(String type, String msg, String viewIds,
            ValueCallback<String> callback) {
        AscfTrace.d("Page", String.format("view@%s subscribeHandler('%s',%s)",
                getWebViewId(), type, msg));
        // Messages addressed to another view ID are logged and dropped.
        if (!TextUtils.equals(viewIds, getWebViewId())) {
            AscfTrace.e("Page", "subscribe handler viewId != currentWebView.id");
            return;
        }
        webView.postToJs(type, msg, callback);
    }

    /**
     * After the load, loadFilePath sees REDIRECT_TO and clears history, so back cannot return to
     * the replaced page.
     */
    public void redirectTo(String url) {
        LaunchType launchType = LaunchType.REDIRECT_TO;
        sendRouteEvent(launchType, false);
        AscfTrace.d("Page",
                String.format("onRedirectTo view@%s, url:%s", getWebViewId(), url));
        loadUrl2(url, launchType);
        this.launchType = launchType;
        sendRouterEventFor(this.launchType, null);
        sendRouteEvent(this.launchType, true);
    }

    /**
     * Looks only in this page's own container; null when there is none.
     */
    public Component<?> findComponent(String nodeId) {
        if (webViewContainer == null) {
            AscfTrace.w("Page", "findComponent: container is null");
            return null;
        }
        return findComponentInContainer(webViewContainer, nodeId);
    }

    public AppInstance getAppInstance() {
        return appInstance;
    }

    private void onPullDownRefresh(BasePullToRefresh basePullToRefresh) {
        AscfTrace.d("Page", "start onPullDownRefresh");
        String type = "PageStatusEvent";
        String data = "{eventType: \"pullDownRefresh\"}";
        // Sent under this page's own view ID.
        emitEvent(type, data);
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * False when the map, the type or its list is absent or empty.
     */
    public boolean hasHandlerSubscription(String type, String handler) {
        if (handlerSubscriptions == null || !handlerSubscriptions.containsKey(type)) {
            return false;
        }
        List<String> idList = handlerSubscriptions.get(type);
        if (idList == null || idList.isEmpty()) {
            return false;
        }
        return idList.contains(handler);
    }

    @Override
    public void callView(String type, String msg, String viewIds, ValueCallback<String> callback) {
        AscfTrace.d("Page", String.format(
                "view@%s publish(), event=%s, params=%s, viewIds=%s", getWebViewId(), type, msg,
                viewIds));
        // A non-numeric viewIds falls back to this page's own view ID; for example "abc" yields
        // getViewId2().
        int viewId = NumberUtil.parseIntSafe(viewIds, getViewId2());
        if ("PageLoadFinish".equals(type)) {
            notifyPageLoadFinish(msg, String.valueOf(viewId));
        }
        else if ("custom_event_DOMContentLoaded".equals(type)) {
            // A null type is sent as LAUNCH_MAIN by sendRouterEvent; the path is this page's own.
            sendRouterEventFor(null, currentUrl);
        }
        else if ("custom_event_H5_LOG_MSG".equals(type)) {
            AscfTrace.d("Page", msg);
        }
        else if ("onMetaSetBackgroundTextStyleHandler".equals(type)) {
            applyBackgroundTextStyle(msg);
        }
        else if ("onMetaSetBackgroundColorHandler".equals(type)) {
            applyBackgroundColor(msg);
        }
        else if (OpenTypeHandler.handlerNames.contains(type)) {
            OpenTypeHandler.dispatch(type, msg, this);
        }
        else {
            dispatchEvent(type, msg, String.valueOf(viewId));
        }
    }

    /**
     * 延迟窗口自适应处理
     */
    public void scheduleWindowAdaptation(IResult<Boolean> result) {
        // Debounces: each call cancels the pending task and restarts the 300 ms delay. For
        // example, calls at 0 and 200 ms produce one adaptation at about 500 ms, and only the
        // second result callback is invoked.
        if (delayedAdaptationTask != null) {
            // Cancel any pending task
            mainHandler.removeCallbacks(delayedAdaptationTask);
            AscfTrace.d("Page", "Cancelling previous delayed window adaptation task");
        }
        delayedAdaptationTask = () -> {
            applyWindowAdaptation(result);
        };
        mainHandler.postDelayed(delayedAdaptationTask, 300);
        AscfTrace.d("Page", "Scheduled delayed window adaptation task in 300ms");
    }

    /**
     * An empty URL or a missing web view makes this return without changing currentUrl or
     * launchType.
     */
    public void loadUrl2(String url, LaunchType type) {
        AscfTrace.d("Page",
                String.format("loadUrl(%s, %s) view@%s", url, type, getWebViewId()));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(webView == null) {
            return;
        }
        webView.markLoadStart(url);
        currentUrl = url;
        launchType = type;
        try {
            // The whole URL is encoded, so Uri sees no query and getPath decodes it back with the
            // query included. For example "pages/a?x=1" is encoded to "pages%2Fa%3Fx%3D1" and
            // getPath returns "pages/a?x=1".
            Uri uri = Uri.parse(URLEncoder.encode(url, "UTF-8"));
            final String path = uri.getPath();
            ThreadUtil.execute(() -> installSubPackage(path));
        } catch (Exception e) {
            AscfTrace.e("Page", "encode fail");
            UIUtil.showToast(pageLayout.getContext().getString(1897005377));
        }
    }

    protected void sendRouterEventFor(LaunchType type, String path) {
        sendRouterEvent(type, path, getWebViewId());
    }

    /**
     * Returns null for a null container, a missing component manager or an unknown node ID.
     */
    protected Component<?> findComponentInContainer(PageWebViewContainer container, String nodeId) {
        if (container == null) {
            AscfTrace.w("Page", "findComponent: container is null");
            return null;
        }
        ComponentManager componentManager = container.getComponentManager();
        if (componentManager == null) {
            return null;
        }
        Component<?> component = componentManager.get(nodeId);
        if (component != null) {
            return component;
        }
        return null;
    }

    /**
     * Answers only for this page's own view ID; any other ID gives null.
     */
    public Component findComponentByType(String viewId, int nodeType) {
        PageWebViewContainer container = this.webViewContainer;
        if (container == null || !TextUtils.equals(getWebViewId(), viewId)) {
            return null;
        }
        ComponentManager componentManager = container.getComponentManager();
        if (componentManager == null) {
            return null;
        }
        return componentManager.getByNodeId(nodeType);
    }

    /**
     * Builds a PageRouterEvent: a null type becomes LAUNCH_MAIN, the path is resolved through the
     * manifest, param is an empty object and the option carries isTab. Nothing is sent while no
     * listener is set.
     */
    private void sendRouterEvent(LaunchType type, String path, String viewIds) {
        if (eventListener == null) {
            return;
        }
        if (type == null) {
            type = LaunchType.LAUNCH_MAIN;
        }
        JSONObject params = new JSONObject();
        JsonUtil.set(params, "eventType", type.getValue());
        JsonUtil.set(params, "path", appConfig.getManifest().getPath(path));
        JsonUtil.set(params, "param", new JSONObject());
        JSONObject option = new JSONObject();
        JsonUtil.set(option, "isTab", this instanceof TabPage);
        JsonUtil.set(params, "option", option);
        String paramString = params.toString();
        String eventName = "PageRouterEvent";
        eventListener.onServiceSubscribe(eventName, paramString, viewIds);
    }

    @Override
    public Object dispatchEvent(Event event, boolean sync) {
        AscfTrace.d("Page",
                String.format("api invoke, event=%s, isSync=%s", event.getName(), sync));
        return null;
    }

    /**
     * Static so that it can be applied to each layout of a tab page. A layout with no web view
     * container is left untouched; otherwise the container is released and the web layout and page
     * layout are emptied.
     */
    private static void clearLayout(PageLayout pageLayout) {
        PageWebViewContainer container = pageLayout.getWebViewContainer();
        if (container == null) {
            return;
        }
        container.removeAllViews();
        container.release();
        pageLayout.getWebLayout().removeAllViews();
        pageLayout.removeAllViews();
    }

    /**
     * 延迟执行窗口自适应调整
     */
    private void applyWindowAdaptation(IResult<Boolean> result) {
        // A page that needs no adaptation gets the full window width, so the margins come out as
        // zero.
        try {
            if (appInstance != null) {
                Point size = HwWindowMetricUtils.getRealSize(appInstance.getContext());
                int realWindowWidth = size.x;
                int realWindowHeight = size.y;

                if (!pageConfig.needsWindowAdaptation()) {
                    adjustLayout(realWindowWidth, realWindowWidth);
                }
                else {
                    int pageWidth = UIUtil.getAvailableWidthForPage(realWindowWidth, realWindowHeight,
                            appConfig.getManifest().getDeviceDisplayType());
                    adjustLayout(realWindowWidth, pageWidth);
                }
                AscfTrace.i("Page", "window adaptation applied");
            }
            else {
                AscfTrace.e("Page", "AppInstance is null pointer when configuration changed");
            }
        } catch (Exception e) {
            AscfTrace.e("Page", "Error in delayed window adaptation: " + e.getMessage());
        } finally {
            // Runs even after an exception, so the task field is always cleared and the caller
            // always gets the page's adaptation flag.
            delayedAdaptationTask = null;
            // Notify callback whether the page needs window adaptation
            result.onResult(pageConfig.needsWindowAdaptation());
        }
    }

    /**
     * 调整页面宽度并居中
     */
    public void adjustLayout(int realWindowWidth, int pageWidth) {
        // The spare width is split equally. For example a 2000 px window with a 1200 px page gives
        // 400 px on each side; 1001 and 600 give 200 each, so 1 px is left over.
        if (appInstance == null) {
            AscfTrace.e("Page", "instance is null when adjustLayout.");
            return;
        }
        ViewGroup rootLayout = appInstance.getPageManager().getContainer();
        if (rootLayout == null) {
            AscfTrace.e("Page", "rootLayout is null when adjustLayout.");
            return;
        }
        // 左右边距各占剩余宽度的一半
        int removeWidth = realWindowWidth - pageWidth;
        int leftMargin = removeWidth / 2;
        int rightMargin = removeWidth / 2;
        int topMargin = 0;
        int bottomMargin = 0;
        int childCount = rootLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = rootLayout.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            // Only children with FrameLayout params are resized; other children keep their layout.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                frameParams.width = pageWidth;
                frameParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                childView.setLayoutParams(frameParams);
            }
        }
    }

    /**
     * The page path is mapped to its file path and normalised before loading. REDIRECT_TO clears
     * history so the replaced page cannot be reached with back.
     */
    private void loadFilePath(String pagePath, LaunchType launchType) {
        AscfTrace.d("Page", "Page file path :" + pagePath);
        String pageFilePath = PathUtil.getPageFilePath(pagePath);
        pageFilePath = PathUtil.normalizePath(pageFilePath);
        AscfTrace.d("Page", "mCurrentWebView loadUrl: " + pageFilePath);
        if (webView != null) {
            webView.loadUrl(pageFilePath);
            if (LaunchType.REDIRECT_TO.equals(launchType)) {
                webView.clearHistory();
            }
        }
    }

    /**
     * Both events share path, query, open type, webview ID, timestamp and the layout ID as
     * routeEventId. The start event (isPageFinished false) also marks notFound and carries the
     * page's window settings under page.window.
     */
    protected void sendRouteEvent(LaunchType launchType, boolean isPageFinished) {
        JSONObject params = new JSONObject();
        try {
            params.put("path", Uri.parse(currentUrl).getPath());
            params.put("query", parseQuery(currentUrl));
            params.put("opentype", launchType.getValue());
            params.put("webviewId", webView.getViewId());
            params.put("timeStamp", System.currentTimeMillis());
            params.put("routeEventId", pageLayout.getId());
            if (isPageFinished) {
                postAppEvent("appRouteDone", params);
                return;
            }
            params.put("notFound", true);
            JSONObject windowParam = new JSONObject();
            windowParam.put("backgroundColor", pageConfig.getBackgroundColor());
            windowParam.put("backgroundTextStyle", pageConfig.getBackgroundTextStyle());
            windowParam.put("navigationBarBackgroundColor",
                    pageConfig.getNavigationBarBackgroundColor());
            windowParam.put("navigationBarTitleText", pageConfig.getNavigationBarTitleText());
            windowParam.put("navigationBarTextStyle", pageConfig.getNavigationBarTextStyle());
            windowParam.put("enablePullDownRefresh", pageConfig.getEnablePullDownRefresh());
            params.put("page", JsonUtil.set(new JSONObject(), "window", windowParam));
        } catch (JSONException e) {
            AscfTrace.e("Page", e);
        }
        postAppEvent("appRoute", params);
    }

    /**
     * Sends through the current app instance from AppInstanceManager rather than this page's
     * appInstance, with keepAlive set; nothing is sent when that instance or its service is
     * missing.
     */
    private void postAppEvent(String event, JSONObject params) {
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if (instance != null && instance.getAppService() != null) {
            instance.getAppService().callJsListenerWithObject(event, params, option);
        }
    }

    /**
     * Compares against the web view's ID without a null check, unlike getViewId2.
     */
    public boolean isCurrentView(int viewId) {
        return viewId == webView.getViewId();
    }

}
