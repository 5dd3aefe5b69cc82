package com.huawei.fastapp;

import android.app.Activity;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

public abstract class JsBridgeHandler {
    /**
     * The loader's one-time background start of the app kit with its activity (BaseLoaderActivity
     * .openSettings, run by initSdk): hands on to SdkInitializer.init (inferred: the only SDK start in
     * the tree that takes an Activity; the lead's reading of this name).
     */
    public static void launch(Activity activity) {
        SdkInitializer.init(activity);
    }


    public boolean isSecure() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public String getTag() {
        return "";
    }

    public void applyHeaders(@NonNull Map<String, String> headers) {
        // The default adds shared headers into the map passed in, changing that map in place.
        HeaderUtils.putHeaders(headers);
    }

    public void onPageLoaded(WebView webView) {
        // default impl
    }

    public abstract void setPermissionCallback(BooleanCallback callback);

    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture,
        Message resultMsg) {
        // default impl
        return false;
    }

    public boolean isDebuggable() {
        return false;
    }

    /**
     * The default denies every request at once by calling back false, so the callback must not be
     * null.
     */
    public void requestPermissions(List<String> permissions, BooleanCallback callback) {
        // default impl
        callback.onResult(false);
    }

    /**
     * Script entry point; it forwards to handleGo, which is not itself exposed to script.
     */
    @JavascriptInterface
    public void go(String src) {
        handleGo(src);
    }

    public abstract void handlePostMessage(String param);

    @JavascriptInterface
    public void postMessage(String param) {
        handlePostMessage(param);
    }

    public abstract void handleGo(String url);

    @JavascriptInterface
    public abstract void getBase64InfoFromBlobURL(boolean ifPreview, String src);

    @JavascriptInterface
    public abstract boolean getEnv();

    @JavascriptInterface
    public abstract void scan(int status, String data);

    public abstract FastAppInfo3 getBridge();

    public abstract ClientHelper getClientHelper();
}
