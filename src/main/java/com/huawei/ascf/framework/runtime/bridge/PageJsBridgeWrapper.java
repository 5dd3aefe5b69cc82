/*
 * Decorates another IBridge so that each callView, dispatchEvent and notifyView first marks the
 * app runtime as active through recordActivity and then delegates. callView is also moved onto the
 * UI thread, so it returns before the wrapped bridge runs, while dispatchEvent and notifyView
 * delegate on the calling thread. unwrapPage recovers the Page behind a bridge whether or not it
 * is wrapped.
 */
package com.huawei.ascf.framework.runtime.bridge;

import android.webkit.ValueCallback;

import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.runtime.bridge.event.Event;

/**
 * page js bridge wrapper
 *
 */
public class PageJsBridgeWrapper implements IBridge {

    private final IBridge wrapped;

    private final AppInstance instance;

    public PageJsBridgeWrapper(IBridge wrapped, AppInstance instance) {
        this.wrapped = wrapped;
        this.instance = instance;
    }

    private void delegateCall(String methodName, String params, String viewId,
            ValueCallback valueCallback) {
        wrapped.callView(methodName, params, viewId, valueCallback);
    }

    @Override
    public String getWebViewId() {
        return String.valueOf(wrapped.getWebViewId());
    }


    @Override
    public void callView(String methodName, String params, String viewId, ValueCallback<String> valueCallback) {
        // Activity is recorded on the calling thread, before the delegated call is queued.
        this.instance.getRuntime().recordActivity();
        ThreadUtil.runOnUiThread(() -> delegateCall(methodName, params, viewId, valueCallback));
    }

    @Override
    public Object dispatchEvent(Event event, boolean saveSync) {
        this.instance.getRuntime().recordActivity();
        return wrapped.dispatchEvent(event, saveSync);
    }

    @Override
    public void notifyView(String method, String params) {
        this.instance.getRuntime().recordActivity();
        wrapped.notifyView(method, params);
    }

    /**
     * Returns the wrapped bridge cast to Page, the bridge itself when it is a Page, or null for
     * any other bridge.
     */
    public static Page unwrapPage(IBridge bridge) {
        if (bridge instanceof PageJsBridgeWrapper) {
            return (Page) ((PageJsBridgeWrapper) bridge).wrapped;
        }
        if (bridge instanceof Page) {
            return (Page) bridge;
        }
        return null;
    }
}
