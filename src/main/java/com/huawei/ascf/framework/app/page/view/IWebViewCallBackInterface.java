/*
 * A web view host's contract: run a script with a result callback, and report its id, JS callback,
 * native FrameLayout and scroll offsets.
 */
package com.huawei.ascf.framework.app.page.view;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public interface IWebViewCallBackInterface {

    void runScript(String script, ValueCallback<String> resultCallback);

    Integer getWebViewId();

    JsCallback getJsCallback();

    FrameLayout getNaFrameLayout();

    int getWebViewScrollX();

    int getWebViewScrollY();
}
