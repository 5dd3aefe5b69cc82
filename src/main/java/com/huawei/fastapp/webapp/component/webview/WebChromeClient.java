/*
 * Passes WebView chrome events on to the hosting page. Console messages go to Logger2 at a
 * priority taken from the page's log level, load progress goes to the ProgressView, and
 * geolocation prompts, file choosers and fullscreen custom views are handed to IWebPageView. The
 * fullscreen state is kept in mXCustomView and mXCustomViewCallback. onShowCustomView sets both
 * and switches to landscape, onHideCustomView clears the view and returns to portrait, and
 * inCustomView reports whether a view is showing.
 */
package com.huawei.fastapp.webapp.component.webview;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.huawei.fastapp.GeolocationPermissionCallback;
import com.huawei.fastapp.IWebPageView;
import com.huawei.fastapp.utils.Logger2;

import java.util.Locale;

public class WebChromeClient extends android.webkit.WebChromeClient {
    private static final String TAG = "Webview_WebChromeClient";

    private View mXCustomView;

    private CustomViewCallback mXCustomViewCallback;

    private ProgressView mProgressView;

    private IWebPageView mIWebPageView;

    WebChromeClient(ProgressView progressView, IWebPageView iWebPageView) {
        this.mProgressView = progressView;
        this.mIWebPageView = iWebPageView;
    }

    private void sendConsoleMsg(ConsoleMessage consoleMessage) {
        int priority;
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
            case TIP:
                priority = Log.DEBUG;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            case WARNING:
                priority = Log.WARN;
                break;
            case LOG:
                priority = Log.INFO;
                break;
            default:
                priority = Log.VERBOSE;
                break;
        }
        Logger2.log(priority,
                String.format(Locale.ROOT, "[H5]%s(%s:%d)", consoleMessage.message(),
                        consoleMessage.sourceId(), consoleMessage.lineNumber()));
    }


    boolean inCustomView() {
        return mXCustomView != null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        sendConsoleMsg(consoleMessage);
        // The message is only logged here; the result of the default handling is still returned to
        // the WebView.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        Logger2.log(TAG, "onCreate window called");
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        // Without a page view the request is denied at once. The third argument, false, tells the
        // WebView not to remember the decision, so the origin is asked again next time.
        if (mIWebPageView != null) {
            Logger2.log(TAG, "Receive onGeolocationPermissionsShowPrompt event");
            mIWebPageView.requestGeolocationPermission(new GeolocationPermissionCallback() {
                @Override
                public void onResult(boolean allow) {
                    callback.invoke(origin, allow, false);
                }
            });
        } else {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onHideCustomView() {
        // With no custom view showing there is nothing to undo, and mXCustomViewCallback may never
        // have been set.
        if (mXCustomView == null) {
            return;
        }

        mIWebPageView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mXCustomView.setVisibility(View.GONE);
        if (mIWebPageView.getVideoFullView() != null) {
            mIWebPageView.getVideoFullView().removeView(mXCustomView);
        }
        // The field is cleared before the page-view callbacks run, so inCustomView already returns
        // false while they execute.
        mXCustomView = null;
        mIWebPageView.beforeCustomViewHidden();
        mXCustomViewCallback.onCustomViewHidden();
        mIWebPageView.onCustomViewHidden();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mProgressView.setWebProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mIWebPageView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mIWebPageView.beforeCustomViewShown();
        // A second show request while one is active is refused by telling the WebView its new view
        // is already hidden. The landscape orientation and beforeCustomViewShown above have
        // already been applied by then.
        if (mXCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mIWebPageView.addCustomView(view);
        mXCustomView = view;
        mXCustomViewCallback = callback;

        mIWebPageView.afterCustomViewShown();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // The boolean from the page view tells the WebView whether filePathCallback will be
        // answered. Without a page view the platform default is used.
        if (mIWebPageView != null) {
            return mIWebPageView.showFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
