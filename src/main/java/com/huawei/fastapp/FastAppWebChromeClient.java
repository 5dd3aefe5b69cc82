/*
 * Routes WebView chrome events to a WebViewCallback host and a ProgressView. Console messages are
 * mapped to Android log priorities and printed to the IDE log; geolocation prompts and file
 * choosers are delegated to the host, which decides the answer; page progress drives the progress
 * view. For full-screen video it keeps the current custom view and its callback, switching the
 * host to landscape when one is shown and back to portrait when it is hidden.
 */
package com.huawei.fastapp;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.ascf.components.webview.ProgressView;

import java.util.Locale;

public class FastAppWebChromeClient extends WebChromeClient {
    public static final String TAG = "Webview_WebChromeClient";

    public ProgressView progressView;

    public View customView;

    public CustomViewCallback customViewCallback;

    public WebViewCallback host;

    public FastAppWebChromeClient(ProgressView progressView, WebViewCallback host) {
        this.progressView = progressView;
        this.host = host;
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    public final void logConsoleMessage(ConsoleMessage consoleMessage) {
        // Levels not matched below keep VERBOSE; TIP and DEBUG share DEBUG, and LOG maps to INFO.
        int priority = Log.VERBOSE;
        switch (consoleMessage.messageLevel()) {
            case WARNING:
                priority = Log.WARN;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            case TIP:
            case DEBUG:
                priority = Log.DEBUG;
                break;
            case LOG:
                priority = Log.INFO;
                break;
            default:
                break;
        }
        FastLogUtils.print2Ide(priority,
            String.format(Locale.ROOT, "[H5]%s(%s:%d)",
                consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        logConsoleMessage(consoleMessage);

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The host answers through the callback; the permission is granted or denied by its
        // boolean and never retained, because the third argument is false. Without a host the
        // request is denied at once.
        if (null != host) {
            host.onPageEvent(new BooleanResultCallback() {
                @Override
                public void onResult(boolean authorize) {
                    callback.invoke(origin, authorize, false);
                }
            });
        } else {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns early when nothing is shown, so a hide call with no custom view changes nothing;
        // past this point host is used without a null check.
        if (customView == null) {
            return;
        }
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customView.setVisibility(View.GONE);
        if (null != host.getVideoFullView()) {
            host.getVideoFullView().removeView(customView);
        }
        // customView is cleared before the WebView is notified, so hasCustomView already reports
        // false during onCustomViewHidden.
        customView = null;
        host.onReload();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        host.onProgressHide();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // progressView is used without a null check, so the constructor must be given one.
        progressView.setWebProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        host.onBackPressed();
        // Only one custom view is kept: if one is already showing, the new request is turned down
        // by telling its own callback the view is hidden, leaving the stored view and callback
        // unchanged. The orientation change and back press above have already run by then.
        if (hasCustomView()) {
            customViewCallback.onCustomViewHidden();
            return;
        }

        host.onShowCustomView(view);
        // The view and callback are stored so onHideCustomView can remove the view from the host's
        // full-screen container and notify the WebView.
        customView = view;
        this.customViewCallback = customViewCallback;
        host.onHideCustomView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {
        // The host's return value tells the WebView whether the chooser was taken over; if it
        // returns true, the result must be delivered through filePathCallback.
        if (null != host) {
            return host.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
