/*
 * Wraps a WebView page that talks to its JavaScript side in one of two ways: through a message
 * channel once it reports ready, or otherwise by evaluating a JSViewBridge.executeSubscribe script
 * directly. Callbacks sent over the channel are stored under ids of the form viewId-sequence and
 * fire once, when a sync-call reply carrying that id arrives. initWebView must run before channel
 * events can reach page scripts, because the listener drops events while jsInterface is null.
 * Load-start and loaded markers feed isBackPressAllowed, and destroy unregisters the view from
 * PageWebViewFactory and discards unanswered callbacks.
 */
package com.huawei.ascf.framework.app.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.page.JsBridgeListener;
import com.huawei.ascf.framework.app.page.OnPageScrollListener;
import com.huawei.ascf.framework.app.page.WebViewIdGenerator;
import com.huawei.ascf.framework.app.page.web.AscfWebView;
import com.huawei.ascf.framework.app.page.web.AscfWebViewClient;
import com.huawei.ascf.framework.app.page.web.JSInterface;
import com.huawei.ascf.framework.app.page.web.MessageData;
import com.huawei.ascf.framework.app.page.web.MsgChannelManager;
import com.huawei.ascf.framework.runtime.bridge.IBridge;
import java.util.function.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面扩展类
 *
 */
public class PageWebView extends AscfWebView implements AscfWebViewClient.OnPageLoadListener {
    /**
     * OnHorizontalSwipeListener
     *
     */
    public interface OnHorizontalSwipeListener {
    }

    /**
     * 页面销毁监听接口
     *
     */
    public interface IDestroyListener {
        /**
         * 页面销毁
         *
         */
        void onDestroy();
    }

    private static final String TAG = "PageWebView";
    private boolean refreshEnabled;
    private boolean interactive = false;
    private Consumer<Boolean> pullDownCallback;
    private IDestroyListener destroyListener;
    private OnPageScrollListener pageScrollListener = null;
    /**
     * Assigned once at construction; it prefixes every callback id and is the key in
     * PageWebViewFactory's id map.
     */
    private final int viewId = WebViewIdGenerator.nextId();
    /**
     * Zero means no load has been marked yet; markLoadStart sets it once and destroy resets it.
     */
    private long loadStartTime;
    private boolean pageLoaded;
    /**
     * 页面path
     */
    private String pagePath;
    private String fullPath;
    private JSInterface jsInterface;
    /**
     * Callbacks awaiting a reply, keyed by the id from registerCallback; an entry is removed when
     * answered, so a second reply with the same id finds nothing and is ignored.
     */
    private Map<String, ValueCallback<String>> pendingCallbacks = new HashMap<>();
    /**
     * Incremented before each use, so the first id a view hands out ends in "-1".
     */
    private int callbackSequence = 0;
    private JsBridgeListener bridgeListener;
    private OnHorizontalSwipeListener swipeListener;
    /**
     * Channel events are forwarded to the page scripts through jsInterface, and sync-call replies
     * are matched against pendingCallbacks.
     */
    private MsgChannelManager.IMsgListener msgListener = new MsgChannelManager.IMsgListener() {
        @Override
        public void onEventMessage(String event, String args, String callbackId) {
            if (jsInterface != null) {
                jsInterface.postMessage(event, args, callbackId);
            }
        }

        @Override
        public void onSyncCall(String callbackId, String data) {
            // An empty id means no callback was registered, because registerCallback returns ""
            // for a null callback, so there is nothing to resolve.
            if (StringUtils.isEmpty2(callbackId)) {
                return;
            }

            ValueCallback<String> callback = pendingCallbacks.remove(callbackId);
            if (callback != null) {
                callback.onReceiveValue(data);
            }
        }
    };
    /**
     * Field initializers run in declaration order, so msgListener is already assigned when the
     * channel manager is built here.
     */
    private MsgChannelManager channelManager = new MsgChannelManager(msgListener);

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PageWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // After the WebView itself is destroyed, the view leaves the factory's id map, the channel
        // is released and pending callbacks are dropped without being invoked.
        super.destroy();
        AscfTrace.i(TAG, "destroy: " + getViewId());
        PageWebViewFactory.unregisterView(this.getViewId());
        channelManager.releaseResource();
        pendingCallbacks.clear();
        if (destroyListener != null) {
            destroyListener.onDestroy();
            // Cleared so the destroy listener fires at most once, even if destroy runs again.
            destroyListener = null;
        }
        // With both markers reset, isBackPressAllowed returns true until a new load is marked.
        pageLoaded = false;
        loadStartTime = 0;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 获取MsgChannelManager
     *
     * @return MsgChannelManager
     */
    public MsgChannelManager getChannelManager() {
        return channelManager;
    }

    /**
     * 获取fullPath
     *
     * @return fullPath
     */
    public String getFullPath() {
        return fullPath;
    }

    /**
     * 获取pagePath
     *
     * @return pagePath
     */
    public String getPagePath() {
        return pagePath;
    }

    /**
     * 获取viewId
     *
     * @return viewId
     */
    public int getViewId() {
        return viewId;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageScrollListener != null) {
            pageScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 设置destroyListener
     *
     * @param destroyListener destroyListener
     */
    public void setDestroyListener(IDestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    /**
     * 设置下拉回调
     *
     * @param callback CallBack
     */
    public void setEnablePullDownCallback(Consumer<Boolean> callback) {
        pullDownCallback = callback;
    }

    /**
     * 设置页面路径
     *
     * @param pagePath 页面路径
     */
    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * 设置OnPageScrollListener
     *
     * @param listener OnPageScrollListener
     */
    public void setPageScrollListener(OnPageScrollListener listener) {
        this.pageScrollListener = listener;
    }

    /**
     * 设置refreshEnable
     *
     * @param refreshEnabled refreshEnable
     */
    public void setRefreshEnable(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * 设置OnHorizontalSwipeListener
     *
     * @param swipeListener OnHorizontalSwipeListener
     */
    public void setSwipeListener(OnHorizontalSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(IBridge bridge, JsBridgeListener bridgeListener) {
        AscfTrace.i(TAG, "initPageWebView");
        // Both arguments are required; if either is missing nothing is registered and jsInterface
        // stays null, so channel events are silently dropped.
        if (bridge == null || bridgeListener == null) {
            AscfTrace.e(TAG, "initPageWebView with invalid param");
            return;
        }

        this.bridgeListener = bridgeListener;
        this.jsInterface = new JSInterface(bridge, bridgeListener,this);
        // Page scripts reach the native side through the global name miniappViewNativeBridge.
        addJavascriptInterface(jsInterface, "miniappViewNativeBridge");

        // 延迟请求焦点
        postDelayed(this::requestFocus, 50);
    }

    public void markLoadStart(String url) {
        // Loads of about:blank, such as the factory's preload, do not count as a page load.
        if (StringUtils.textEquals("about:blank", url)) {
            return;
        }
        // Only the first real load sets the start time; later loads keep it until destroy resets
        // it to zero.
        if (this.loadStartTime <= 0L) {
            this.loadStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 页面是否允许 OnBackPress
     *
     */
    public boolean isBackPressAllowed() {
        // Back press is allowed if no load was marked, if the page has loaded and at least 500 ms
        // have passed, or after 1000 ms in any case; for example, 700 ms after the start a loaded
        // page allows it, but an unloaded page refuses until 1000 ms.
        long current = System.currentTimeMillis();
        long delta = current - loadStartTime;
        boolean isTimeout = delta >= 500L;
        boolean allow = loadStartTime <= 0L || (pageLoaded && isTimeout) || delta >= 1000L;
        AscfTrace.d(TAG, String.format("allow %s OnBackPress: %s", this.getViewId(), allow));
        return allow;
    }

    private void dispatchSubscribe(String event, String args, ValueCallback<String> callback) {
        // The event is quoted as a JS string while args is inserted as is, so args must already be
        // a valid JS expression such as an object literal.
        String js = String.format("javascript:JSViewBridge.executeSubscribe('%s',%s)", event, args);
        this.evaluateJavascript(js, callback);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        markPageLoaded(url);
    }

    private void markPageLoaded(String url) {
        if (StringUtils.textEquals("about:blank", url)) {
            return;
        }
        // Once set, the flag stays true until destroy clears it.
        if (!this.pageLoaded) {
            this.pageLoaded = true;
        }
    }

    /**
     * 派发下拉事件
     *
     * @param enablePullDownRefresh 页面是否开启下拉监听
     */
    public void dispatchPullDown(Boolean enablePullDownRefresh) {
        if (pullDownCallback != null) {
            pullDownCallback.accept(enablePullDownRefresh);
        }
    }

    public void postToJs(String event, String args, ValueCallback<String> callback) {
        // When the channel is ready, the callback waits in pendingCallbacks for onSyncCall;
        // otherwise the script runs on the UI thread and the callback receives
        // evaluateJavascript's result directly.
        if (channelManager.isReady()) {
            String callbackId = registerCallback(callback);
            channelManager.sendMessage(new MessageData(event, args, callbackId));
        } else {
            ThreadUtil.runOnUiThread(() -> dispatchSubscribe(event, args, callback));
        }
    }

    /**
     * 注册回调对象
     *
     * @param callback 回调对象
     * @return 回调Id
     */
    public String registerCallback(ValueCallback<String> callback) {
        // A null callback gets an empty id, which onSyncCall ignores.
        if (callback == null) {
            return "";
        }
        callbackSequence++;
        // For example, the second registration on view 3 yields "3-2".
        String callbackId = viewId + "-" + callbackSequence;
        pendingCallbacks.put(callbackId, callback);
        return callbackId;
    }
}
