// Stand-in for the secure SDK's URL reader: a JavaScript bridge runs off the UI thread, so the web view's current URL
// is read on the UI thread and handed back.
package com.huawei.secure.android.common.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SafeGetUrl {
    private static final long WAIT_SECONDS = 3;

    private final WebView webView;

    public SafeGetUrl(WebView webView) {
        this.webView = webView;
    }

    /** The web view's current URL, or null when there is no view or the UI thread does not answer in time. */
    public String getUrlMethod() {
        if (webView == null) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getUrl();
        }
        FutureTask<String> task = new FutureTask<>(webView::getUrl);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | TimeoutException e) {
            return null;
        }
    }
}
