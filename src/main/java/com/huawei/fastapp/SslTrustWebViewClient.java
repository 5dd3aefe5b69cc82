/*
 * Handles a WebView's page events and SSL errors. Page start and finish drive the ProgressView and
 * report to the WebViewCallback, and requests for one fixed JS SDK URL are served from the app
 * assets. An SSL error first goes through WebViewSSLCheck. When that check cancels, the handler
 * proceeds at once if the page URL was trusted earlier. Otherwise the handler is queued and one
 * shared dialog asks the user, and the user's choice proceeds or cancels every queued handler
 * together.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.ascf.components.webview.ProgressView;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.secure.android.common.ssl.WebViewSSLCheck;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SslTrustWebViewClient extends WebViewClient {

    private static final String TAG = "WebClient";

    private QASDKInstance sdkInstance;

    /**
     * Static, so a URL trusted through one client's dialog is trusted by every instance for the
     * rest of the process.
     */
    private static Set<String> trustedUrls = new HashSet<>();

    /**
     * SSL证书错误时待授权列表
     */
    private List<SslErrorHandler> pendingHandlers = new ArrayList<>();

    private ProgressView progressView;

    /**
     * Built on the first warning only and then reused. Its button listeners read the URL of the
     * most recent warning from dialogUrl, so an acceptance adds that URL to trustedUrls.
     */
    private AlertDialog dialog;

    /**
     * Page URL of the latest warning, overwritten on each call to showSslWarningFor.
     */
    private String dialogUrl;

    private WebViewCallback pageCallback;

    public SslTrustWebViewClient(QASDKInstance sdkInstance, ProgressView progressView, WebViewCallback callback) {
        this.sdkInstance = sdkInstance;
        this.progressView = progressView;
        this.pageCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressView.finishProgress();
        // Passes the page URL to onTitleReceived; the view's title is not read here.
        pageCallback.onTitleReceived(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressView.setWebProgress(0);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Reports the URL of the page in the view, which may differ from the URL of the request
        // that failed.
        this.pageCallback.onError(view.getUrl());
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, SslError error) {
        // The application context goes to the certificate check, but the dialog later uses the SDK
        // instance's context instead.
        Context ctx = webView.getContext().getApplicationContext();
        WebViewSSLCheckThread.Callback callback = new WebViewSSLCheckThread.Callback() {
            @Override
            public void onProceed(Context context, String url) {
                // On this callback the handler proceeds at once, without consulting trustedUrls or
                // showing a dialog.
                sslErrorHandler.proceed();
            }

            @Override
            public void onCancel(Context context, String url) {
                // Posted to the WebView's thread, because the follow-up reads the view's URL and
                // may show a dialog.
                webView.post(() -> handleSslCallback(webView, sslErrorHandler));
            }

            private void handleSslCallback(WebView webView, SslErrorHandler sslErrorHandler) {
                // Checks the page URL taken from the view, not the URL in the SslError, against
                // the trusted set.
                if (trustedUrls.contains(webView.getUrl())) {
                    sslErrorHandler.proceed();
                } else {
                    pendingHandlers.add(sslErrorHandler);
                    showSslWarningFor(sdkInstance.getContext(), webView.getUrl());
                }
            }
        };

        WebViewSSLCheck.checkServerCertificateNew(sslErrorHandler, error, error.getUrl(), ctx, callback);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // Reset the initial scale when the page zooms in sharply
        if (newScale - oldScale > 7.0f) {
            // Example: a jump from 1.0 to 9.0 exceeds 7, so the initial scale becomes (int)(1.0 /
            // 9.0 * 100) = 11 percent.
            int initialScale = (int) (oldScale / newScale * 100);
            view.setInitialScale(initialScale);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = buildSdkResponse(Uri.parse(url));
        // A null from buildSdkResponse means the request is not for the SDK URL or the asset
        // failed to open, so the default handling runs.
        return response == null ? super.shouldInterceptRequest(view, url) : response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            // Returning false lets the WebView handle an empty URL itself instead of asking the
            // callback.
            return false;
        }
        // This overload has no request object, so the callback receives null for it.
        return pageCallback.shouldOverrideUrl(url, null);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = buildSdkResponse(request.getUrl());
        return response == null ? super.shouldInterceptRequest(view, request) : response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return pageCallback.shouldOverrideUrl(url, request);
    }

    // Serves the bundled JS SDK from the assets instead of loading it over the network
    private WebResourceResponse buildSdkResponse(Uri uri) {
        // Only this exact string matches; any extra query string or other variation falls through
        // to the network.
        if (!uri.toString().equals("https://quickapp/jssdk.webview.min.js")) {
            return null;
        }

        try {
            InputStream input = sdkInstance.getContext().getAssets().open("sdk.js");
            return new WebResourceResponse("text/javascript", "", input);
        } catch (IOException e) {
            return null;
        }
    }

    private void showSslWarningFor(Context context, String configUrl) {
        if (this.dialog == null) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setMessage(1897007233);
            builder.setPositiveButton(1897007234, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Trusts only the latest warning's URL, yet proceeds every queued handler,
                    // including handlers queued while warnings for other pages were shown.
                    trustedUrls.add(dialogUrl);
                    for (int i = 0; i < pendingHandlers.size(); i++) {
                        pendingHandlers.get(i).proceed();
                    }
                    pendingHandlers.clear();
                }
            });
            builder.setNegativeButton(1897007223, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < pendingHandlers.size(); i++) {
                        pendingHandlers.get(i).cancel();
                    }
                    pendingHandlers.clear();
                }
            });
            this.dialog = builder.create();
            // Back presses and outside touches cannot dismiss it, so one of the two buttons must
            // settle the queued handlers.
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
        }

        this.dialogUrl = configUrl;
        this.dialog.show();
    }
}
