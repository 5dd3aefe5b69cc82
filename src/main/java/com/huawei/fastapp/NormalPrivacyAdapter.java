/*
 * Shows the privacy statement page in a web view inside the host activity. onCreate reads the
 * service country and wires the views. Gaining window focus calls refreshContent, which either
 * shows the error layout when offline or builds the country's statement URL and loads it. The web
 * view client follows only the tracked currentUrl: it drives the progress bar and starts a timeout
 * timer whose checks reach the UI through a weak-referenced handler. Links are never opened in
 * place: mail and call links go to system intents, and others go to AppDetailNavigator.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.fastapp.app.protocol.AgrAttrJavaScriptInterfaceImpl;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class NormalPrivacyAdapter extends PrivacyAdapter implements View.OnClickListener {

    public static final String EXTRA_SERVICE_COUNTRY = "extra_service_country";
    public static final String TAG = "NormalPrivacyAdapter";
    public static final int MSG_SET_URL = 1001;
    public static final int MSG_SHOW_ERROR = 1002;
    public static final int MSG_UPDATE_CONTENT = 1003;
    public static final int MSG_CHECK_TIMEOUT = 1004;
    public static final int MSG_RETRY = 1005;
    public static final long PAGE_TIMEOUT_MS = 10000L;
    public static final String MAILTO_SCHEME = "mailto";
    public static final String CALLTO_SCHEME = "callto";
    public static final String TEL_SCHEME = "tel:";
    public NormalPrivacyAdapter(Activity context) {
        super(PrivacyType.PRIVACY_TYPE_NORMAL, context);
    }

    // 当前URL
    public String currentUrl;
    // WebView浏览器
    public SafeWebView webView;
    /**
     * A new timer is made for each start of the tracked URL; it is cancelled when the page
     * finishes, after a timeout is shown, and in onDestroy.
     */
    public Timer timeoutTimer;
    public String serviceCountry;
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pages other than the tracked URL leave showProgress unchanged.
            if (currentUrl != null && currentUrl.equals(url)) {
                showProgress = false;
            }
            progressBar.setProgress(0);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            // onReceivedError sets hasError; it is consumed here so that finishing a failed page
            // shows the error layout again instead of the web layout.
            if (hasError) {
                hasError = false;
                showErrorLayout();
            } else {
                showWebLayout();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the tracked URL starts a timeout; redirects and other pages return early.
            showProgress = currentUrl != null && currentUrl.equals(url);
            if (url == null || !url.equals(currentUrl)) {
                return;
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            timeoutTimer = new Timer();
            final TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so it only posts a message, and
                    // the view check runs on the handler's thread.
                    handler.sendEmptyMessage(MSG_CHECK_TIMEOUT);
                }
            };
            // The first check fires after PAGE_TIMEOUT_MS (10 s), then at a fixed 1 ms period
            // until the timer is cancelled.
            timeoutTimer.schedule(timeTask, PAGE_TIMEOUT_MS, 1);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for subresources or iframes are ignored; only a main-frame failure switches
            // to the error layout.
            if (request == null || !request.isForMainFrame()) {
                return;
            }
            hasError = true;
            showErrorLayout();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SslErrorHelper.handleSslError(view, handler, error);
        }

        /**
         * 有些时候本页面或链接打开的新的页面我们会自己处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the web view never navigates by itself.
            if (url == null) {
                return true;
            }
            // Matches the scheme only as a prefix of the URL.
            if (url.startsWith(MAILTO_SCHEME + ":")) {
                openMailTo(url);
                return true;
            } else if (url.startsWith(CALLTO_SCHEME + ":")) {
                if (!TextUtils.isEmpty(url)) {
                    // Example: "callto:12345" splits into "callto" and "12345" and dials
                    // "tel:12345". Only the text between the first and second colon is kept.
                    String[] strings = url.split(":");
                    if (strings.length > 1) {
                        Uri intentUri = Uri.parse(TEL_SCHEME + strings[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, intentUri);
                        try {
                            ActivityNavigator.startActivity(getActivity(), intent);
                        } catch (ActivityNotFoundException e) {
                            // no activity can handle the intent
                        }
                    }
                    return true;
                }
            } else {
                // Any other URL, including plain web links, is handed to AppDetailNavigator.
                AppDetailNavigator.openUri(getActivity(), url);
            }
            return true;
        }
    };
    public final void openMailTo(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // Passes the whole mailto URI, so the address and any query parts reach the mail app; a
        // missing handler is ignored.
        intent.setData(Uri.parse(url));
        try {
            ActivityNavigator.startActivity(getActivity(), intent);
        } catch (ActivityNotFoundException e) {
            // no activity can handle the intent
        }
    }

    // 错误提示界面
    public RelativeLayout errorLayout = null;
    public boolean pageLoaded = false;
    /**
     * 页面进度条
     */
    public ProgressBar progressBar = null;
    public boolean hasError = false;
    public boolean showProgress = true;
    /**
     * Created on the constructing thread's Looper.
     */
    public final WeakHandler handler = new WeakHandler(this);

    public static class WeakHandler extends Handler {
        public final WeakReference<NormalPrivacyAdapter> ownerRef;

        public WeakHandler(NormalPrivacyAdapter owner) {
            // The weak reference keeps queued messages from holding the adapter alive.
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages arriving after the adapter is collected are dropped.
            NormalPrivacyAdapter owner = this.ownerRef.get();
            if (owner == null) {
                return;
            }
            owner.processMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        new DisplayCutoutHelper().setDisplayCutoutMode(getActivity(), 1);
        Intent intent = getActivity().getIntent();
        // Without a launch intent there is no country to read, so the activity closes.
        if (intent == null) {
            getActivity().finish();
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // May be null or empty; loadDefaultUrl then falls back to the effective country code.
        serviceCountry = safeIntent.getStringExtra(EXTRA_SERVICE_COUNTRY);
        initViews();
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops the timer first so no new messages are posted, then clears queued ones, and only
        // then destroys the web view, so no message reaches a destroyed view.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each regained focus calls refreshContent, which reloads the page once one has been
        // loaded.
        View top = getActivity().findViewById(1896482745);
        if (top != null) {
            top.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            if (hasFocus) {
                refreshContent();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (1896482314 == view.getId()) {
            hideErrorLayout();
            // The reload is posted 200 ms later, after the error layout has been hidden.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_CONTENT, 200);
        } else if (1896483242 == view.getId()) {
            Intent goSettings = new Intent(Settings.ACTION_SETTINGS);
            goSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityNavigator.startActivity(getActivity(), goSettings);
            } catch (ActivityNotFoundException e) {
                // no activity can handle the intent
            }
        }
    }

    public final void checkTimeout() {
        // A page that reached 100 percent is left alone; anything lower when the timer fires
        // counts as a timeout.
        if (webView != null && webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
        }
    }

    /**
     * 设置初始URL
     *
     * @param url 初始URL
     */
    public final void setLocalUrl(String url) {
        // An empty path keeps the previous currentUrl.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.fromFile(new File(url));
        currentUrl = uri.toString();
    }

    public final void loadPage() {
        // After the first load, later calls reload the web view's current page and do not load a
        // changed currentUrl.
        if (pageLoaded) {
            webView.reload();
        } else if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
            pageLoaded = true;
        }
    }

    public final void showErrorLayout() {
        // Assumes initViews found all three views; a null view here throws.
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public final void showWebLayout() {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    public final void processMessage(Message message) {
        switch (message.what) {
            case MSG_SET_URL:
                // The object is treated as a local file path and turned into a file URI.
                if (message.obj instanceof String) {
                    setLocalUrl(ActivityUtils.castTo(message.obj, String.class, true));
                    loadPage();
                }
                break;
            case MSG_SHOW_ERROR:
                showErrorLayout();
                break;
            case MSG_UPDATE_CONTENT:
                refreshContent();
                break;
            case MSG_CHECK_TIMEOUT:
                checkTimeout();
                break;
            // MSG_RETRY and unknown codes are ignored.
            case MSG_RETRY:
            default:
                break;
        }
    }

    public final void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        this.errorLayout =
                (RelativeLayout) getActivity().findViewById(1896482738);
        Button networkCheckButton =
                (Button) getActivity().findViewById(1896483242);
        LinearLayout refreshLayout =
                (LinearLayout) getActivity().findViewById(1896482314);

        // 刷新按钮
        if (refreshLayout != null) {
            // The refresh layout and the network-check button are optional in the layout, so their
            // null checks skip the listener; the progress bar and web view below are not checked.
            refreshLayout.setOnClickListener(this);
        }
        // 网络检测按钮
        if (networkCheckButton != null) {
            networkCheckButton.setOnClickListener(this);
        }

        // 初始化页面加载进度显示
        this.progressBar = (ProgressBar) getActivity().findViewById(1896483881);
        progressBar.setVisibility(View.VISIBLE);
        // 初始化webview
        webView = (SafeWebView) getActivity().findViewById(1896482923);
        webView.setWebViewClient(webViewClient, false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows only while the tracked URL is loading and below 100; reaching 100
                // or any other page hides it.
                if (newProgress != 100 && showProgress) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        boolean isDarkMode = ActivityUtils.isDarkThemeActive(getActivity());
        if (isDarkMode) {
            webView.setBackgroundColor(Color.BLACK);
        } else {
            webView.setBackgroundColor(getActivity().getResources().getColor(1896218916));
        }

        // 完成WebView与页面Js之间的互相调用
        // Set JS related information
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call these two bridges under the names checkMore and agrattr.
        webView.addJavascriptInterface(new AgreementJsBridge(), "checkMore");
        webView.addJavascriptInterface(new AgrAttrJavaScriptInterfaceImpl(getActivity()), "agrattr");
        // Passes the privacy domains from AgreementUrlHelper to the web view's whitelist setting.
        webView.setWhitelistNotMatchSubDomain(AgreementUrlHelper.getAllPrivacyDomains(getActivity()));
    }

    public final void refreshContent() {
        // When offline, nothing is loaded and the error layout stays until the retry button or
        // focus triggers another refresh.
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            webView.setVisibility(View.GONE);
            showErrorLayout();
        } else {
            hideErrorLayout();
            webView.setVisibility(View.VISIBLE);
            loadDefaultUrl();
        }
    }

    public final void loadDefaultUrl() {
        String country = TextUtils.isEmpty(serviceCountry)
                ? FastAppConfigHolder.INSTANCE.getEffectiveCountryCode() : serviceCountry;
        // currentUrl is replaced before loadPage, so the web view client tracks this URL for
        // progress and timeouts.
        currentUrl = AgreementUrlHelper.getPrivacyStatementUrl(getActivity(), country, "");
        loadPage();
    }

}
