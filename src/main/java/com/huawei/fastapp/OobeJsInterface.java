/*
 * Exposes a JavaScript-callable method that always reports that no display is needed.
 */
package com.huawei.fastapp;

import android.webkit.JavascriptInterface;

public class OobeJsInterface {
    public static final String INTERFACE_NAME = "OobeJavascriptInterfaceImpl";

    @JavascriptInterface
    public boolean needDisplay() {
        return false;
    }
}
