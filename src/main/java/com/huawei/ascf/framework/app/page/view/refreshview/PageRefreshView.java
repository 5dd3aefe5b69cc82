/*
 * Hosts a page web view container as the refreshable child and allows a pull only when the web
 * view is scrolled to its top and the page has turned pull-down on through the web view's
 * callback. The constructor runs init, which calls createRefreshableView to build the container
 * and register that callback. attachBridge must come after construction, since it hands the app
 * instance, a bridge wrapper and the JS callback to the container built there.
 */
package com.huawei.ascf.framework.app.page.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.page.PageWebViewContainer;
import com.huawei.ascf.framework.app.page.view.JsCallback;
import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.ascf.framework.runtime.bridge.IBridge;
import com.huawei.ascf.framework.runtime.bridge.PageJsBridgeWrapper;

public class PageRefreshView extends BasePullToRefresh<FrameLayout> {
    PageWebView webView = null;

    PageWebViewContainer webViewContainer = null;

    JsCallback jsCallback;

    AppInstance appInstance;

    IBridge bridge;

    @SuppressWarnings({"ALL", "PMD"})
    boolean initialized = false;

    /**
     * Starts false, so pulling is off until the web view's callback enables it.
     */
    boolean pullDownEnabled;

    public PageRefreshView(Context context) {
        super(context);
        // The base constructor adds no children, so init is called here.
        init(context, null);
    }

    public void attachBridge(AppInstance appInstance,
                             IBridge bridge, JsCallback jsCallback, boolean initialized) {
        this.appInstance = appInstance;
        this.bridge = bridge;
        this.jsCallback = jsCallback;
        this.initialized = initialized;
        webViewContainer.initialize(appInstance, new PageJsBridgeWrapper(bridge, appInstance));
        webViewContainer.setJsCallback(this.jsCallback);
    }

    @Override
    protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        webViewContainer = new PageWebViewContainer(context);
        webViewContainer.setSwipeRefreshCallback(new PageWebViewContainer.ISwipeRefreshPreventCallback() {
        });
        if (webViewContainer == null) {
            return null;
        }
        webView = webViewContainer.getPageWebView();
        webView.setEnablePullDownCallback((Boolean enabled) -> {
            onPullDownCallback(enabled);
        });
        return webViewContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    public PageWebViewContainer getPageWebViewContainer() {
        return webViewContainer;
    }

    private void onPullDownCallback(Boolean enabled) {
        if (enabled != null) {
            // A null value leaves the current setting unchanged.
            pullDownEnabled = enabled;
        }
    }

    @Override
    protected boolean isReadyToPull(float deltaY) {
        if (webView == null) {
            return false;
        } else {
            // Both checks are needed: the page must be at its top and must have pull-down enabled.
            return webView.getScrollY() == 0
                    && pullDownEnabled;
        }
    }
}
