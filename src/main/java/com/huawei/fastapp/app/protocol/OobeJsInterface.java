package com.huawei.fastapp.app.protocol;

import android.webkit.JavascriptInterface;

/**
 * oobe js interface for protocol webview
 *
 */


public class OobeJsInterface {
    private static final String TAG = "OobeJavascriptInterfaceImpl";

    /**
     * Determine whether the OOBE js bridge is needed to call
     */
    @JavascriptInterface
    public boolean needDisplay() {
        return false;
    }
}
