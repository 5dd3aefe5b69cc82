/*
 * Callbacks a web view host implements to receive errors, page events, titles, progress hiding and
 * custom-view changes, and to answer URL-override and file-chooser requests.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * fastapp webview callback
 *
 */
public interface WebViewCallback {

    void onError(String error);

    void onPageEvent(BooleanResultCallback callback);

    void onProgressHide();

    void onTitleReceived(String title);

    boolean shouldOverrideUrl(String url, WebResourceRequest request);

    /**
     * filePathCallback is the channel for handing a Uri array back to the caller; the boolean is
     * the implementer's answer to the request.
     */
    boolean onShowFileChooser(
            WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onReload();

    void onBackPressed();

    void setRequestedOrientation(int orientation);

    void onShowCustomView(View view);

    void onHideCustomView();

    FrameLayout getVideoFullView();
}
