/*
 * Shows agreement pages in a WebView inside an activity and handles its lifecycle, title bar,
 * error layout and page loading. The owner calls onCreate to store the context and EMUI version,
 * bindView to find the web view, error layout and progress bar, and setActionBar. It then calls
 * initView to build the title, configure the settings and attach both clients, and loadPage to
 * register the JavaScript bridges and load a URL. MarketWebViewClient and MarketWebChromeClient
 * write back to the shared fields status, currUrl and loadfinish, which decide whether the error
 * layout or the web view is visible. Links followed inside a page are handed to an external VIEW
 * intent instead of loading in the web view.
 */
package com.huawei.appgallery.agreementimpl.view.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.global.GlobalizationUtil;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.util.regex.Pattern;

public class WebViewDelegate {

    public static final String TAG = "WebViewDelegate";

    public static final String HTTP_REGEX = "^(http://|https://)";

    public ActionBar actionBar;
    public Context context;
    /**
     * Holds the URL last reported by onPageStarted or onPageFinished; onReceivedHttpError compares
     * against it so that only a failure of the page itself, not of its other resources, shows the
     * error layout.
     */
    public String currUrl;
    public ImageView closeView;
    public LinearLayout webErrorGlobalView;
    public WebView webview;
    public TextView actionBarTitleView = null;
    public boolean enableJavaScript = true;
    /**
     * Error callbacks set STATUS_ERROR, while loadPage and a retry tap reset it to STATUS_NORMAL;
     * while it equals STATUS_UNTRUST, taps on the error layout do nothing.
     */
    public int status = STATUS_NORMAL;
    /**
     * Reset when a page starts and set once progress reaches 80 while the web view is hidden, so
     * each load schedules at most one reveal; the delayed runnable checks it again.
     */
    public boolean loadfinish = false;
    /**
     * reLoadOnError passes this to loadPage when the web view has no history to reload.
     */
    public String originalUrl;

    // js interface name
    public static final String JS_CHECK_MORE_NAME = "checkMore";
    public static final String JS_AGRATTR_NAME = "agrattr";

    /**
     * ActionBarProcessor.setTitle ignores a title equal to this marker, so the bar keeps its
     * previous text.
     */
    public static final String INVALID_TITLE = "*#title*#";
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_UNTRUST = 2;

    /**
     * The no-argument Handler uses the looper of the thread that creates this object, and it only
     * posts the delayed reveal of the web view.
     */
    public Handler mainHandler = new Handler();
    public ProgressBar progressBar;
    public int emuiVersion;

    public ActionBarProcessor actionBarProcessor = new ActionBarProcessor();

    /**
     * Uses the version stored by onCreate: 11 or higher picks the emui5 layout, and 10 picks the
     * default one; before onCreate the field is 0, which also gives the default.
     */
    public int getContentView() {
        if (emuiVersion >= 11) {
            AgreementLog.LOG.d(TAG, "load default_webview_emui5");
            return R.layout.c_default_webview_emui5;
        }
        AgreementLog.LOG.d(TAG, "load default_webview");
        return R.layout.c_default_webview;
    }

    public boolean isOnPause = false;

    public void onPause() {
        try {
            if (webview != null) {
                // Calls WebView.onPause through reflection; if the call fails, the failure is
                // logged and isOnPause stays false, so onResume will not resume the view.
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e1) {
            AgreementLog.LOG.w(TAG, e1.toString());
        }
    }

    /**
     * on resume
     */
    public void onResume() {
        // Returns the progress bar to determinate mode, and resumes the web view only if a pause
        // succeeded, clearing the flag afterwards.
        try {
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
            }

            if (isOnPause) {
                if (null != webview) {
                    webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
                }

                isOnPause = false;
            }
        } catch (Exception e) {
            AgreementLog.LOG.w(TAG, e.toString());
        }
    }

    public Activity getActivityContext() {
        Activity activity = DialogUtil.getActivity(getContext());
        return activity;
    }
    
    /**
     * on destroy
     */
    public void onDestroy() {
        isOnPause = false;
        if (webview != null) {
            // Detaches the web view from its parent before clearing history and destroying it;
            // context is nulled last, so getContext returns null from then on.
            removeWebView();
            webview.clearHistory();
            webview.destroy();
        }
        context = null;
    }

    /**
     * Returns true when no Activity can be found, so progress callbacks that arrive after the
     * owner has gone are dropped.
     */
    public boolean isActivityFinishing() {
        Activity activity = DialogUtil.getActivity(getContext());
        if (activity != null) {
            return activity.isFinishing();
        }
        return true;
    }

    public void onCreate(Context context) {
        this.context = context;
        emuiVersion = EMUISupportUtil.getInstance().getEmuiVersion();
    }

    public void onClosePage() {
        onDestroy();
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (webview != null) {
            // Resumes the web view on every configuration change, whether or not it was paused,
            // and leaves isOnPause unchanged.
            webview.onResume();
        }
    }

    /**
     * initialize
     */
    public void initView(Context context) {
        // Order matters: the title needs actionBar from setActionBar, and the web view setup needs
        // the views from bindView and the context from onCreate.
        this.initTitle();
        this.initWebview();
        webErrorGlobalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A retry is ignored in the untrusted state, once the views are gone, or with no
                // connected network; otherwise status returns to normal before the reload so the
                // progress callback can reveal the page again.
                if (status == STATUS_UNTRUST) {
                    return;
                }
                if (webview == null || webErrorGlobalView == null) {
                    return;
                }
                if (!hasActiveNetwork()) {
                    return;
                }
                status = STATUS_NORMAL;
                reLoadOnError();
            }
        });

        setNetworkClick();
    }

    public void setNetworkClick() {
        webErrorGlobalView.findViewById(R.id.setting).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent settingsIntent = null;

                        // On EMUI 14 or higher this first tries the wireless settings screen with
                        // the use_emui_ui extra, and the return keeps the general settings screen
                        // from also opening; if no activity handles it, the code falls through to
                        // general settings.
                        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 14) {
                            try {
                                settingsIntent = new Intent();
                                settingsIntent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                                settingsIntent.putExtra("use_emui_ui", true);
                                getContext().startActivity(settingsIntent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                AgreementLog.LOG.e(TAG, "can not find ACTION_WIRELESS_SETTINGS");
                            }
                        }

                        try {
                            settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                            getContext().startActivity(settingsIntent);
                        } catch (ActivityNotFoundException e) {
                            AgreementLog.LOG.e(TAG, "can not find ACTION_SETTINGS");
                        }
                    }
                }
        );
    }

    /**
     * initialize title
     */
    public void initTitle() {
        actionBarProcessor.initTitle();
    }

    /**
     * bind views
     *
     * @param view
     */
    public void bindView(View view) {
        // Any of these lookups can return null if the layout lacks the id; showErrorViewPage
        // checks for null but initWebview uses the web view directly.
        webview = (WebView) view.findViewById(R.id.activity_area_webview);
        webErrorGlobalView = (LinearLayout) view.findViewById(R.id.web_error_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.area_webview_progress_bar);

        ScreenUiHelper.setViewLayoutPadding(webview);
        ScreenUiHelper.setViewLayoutPadding(webErrorGlobalView);
        ScreenUiHelper.setViewLayoutPadding(progressBar);
    }

    public void setViewMargin(Activity activity) {

    }

    public Context getContext() {
        return context;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void initWebview() {
        // The settings below run after SafeWebSettings.initWebviewAndSettings, so they win over
        // any values it sets for the same options. File access stays on, access from file URLs to
        // other files or origins is off, and the cache is bypassed so each load fetches the page
        // again.
        webview.setBackgroundColor(context.getResources().getColor(R.color.emui_white));
        SafeWebSettings.initWebviewAndSettings(webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(enableJavaScript);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // set Webview agent
        setWebViewAgent();

        webview.requestFocus();
        // setDisplayZoomControls exists from API 11; pinch zoom stays enabled but the on-screen
        // zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webview.setWebViewClient(new MarketWebViewClient());
        webview.setWebChromeClient(new MarketWebChromeClient());
    }

    public void goBackPage() {
        finishActivity();
    }

    public void setWebViewAgent() {

    }

    /**
     * show error view Page
     */
    public void showErrorViewPage() {
        // -1 never equals ERROR_HOST_LOOKUP, so this shows the server connection failure text.
        this.showErrorViewPage(-1);
    }

    /**
     * show error view Page
     *
     * @param errorCode error code
     */
    public void showErrorViewPage(int errorCode) {
        if (webview != null) {
            webview.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        if (webErrorGlobalView != null) {
            TextView title = (TextView) webErrorGlobalView.findViewById(R.id.title);
            // A host lookup failure shows the no-network title, and any other code, for example a
            // timeout, shows the server connection failure text.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                title.setText(R.string.c_no_available_network_prompt_title);
            } else {
                title.setText(R.string.c_connect_server_fail_prompt_toast);
            }

            webErrorGlobalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set title
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.actionBarProcessor.setTitle(title);
    }

    /**
     * A null URL is rejected, and http or https URLs go to the helper's validation; anything else,
     * such as "about:blank", returns true without a check.
     */
    public boolean checkUrl(@Nullable String url) {
        if (url == null) {
            return false;
        }

        if (isURL(url)) {
            return AgreementInfoManager.getHelper().validateWebViewUrl(url);
        }
        return true;
    }

    public boolean isURL(String text) {
        boolean isUrl = false;
        try {
            // The pattern is compiled on every call; an exception, such as the
            // NullPointerException from matcher on null text, makes the result false.
            Pattern pattern = Pattern.compile(HTTP_REGEX, Pattern.CASE_INSENSITIVE);
            isUrl = pattern.matcher(text).find();
        } catch (Exception e) {
            isUrl = false;
        }
        return isUrl;
    }

    public void loadPage(String url) {
        status = STATUS_NORMAL;
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        // EMUI 21 or higher also exposes the bridge as checkMore. needSip needs version 21 or
        // higher, the China area and no OOBE: version 21 in China outside OOBE gives true, and the
        // same during OOBE gives false. The bridges are added before loadUrl so the loading page
        // can reach them.
        boolean supportCheckMore = EMUISupportUtil.getInstance().getEmuiVersion() >= 21;
        boolean isOOBE = false;
        if (AgreementInfoManager.getHelper().isOOBE(context)) {
            isOOBE = true;
        }
        boolean needSip = supportCheckMore && GlobalizationUtil.isChinaArea() && !isOOBE;//inside china
        HwHiAppPrivacyJs jsObject = new HwHiAppPrivacyJs(context, needSip);
        if (supportCheckMore) {
            webview.addJavascriptInterface(jsObject, JS_CHECK_MORE_NAME);
        }
        webview.addJavascriptInterface(jsObject, JS_AGRATTR_NAME);
        webview.loadUrl(url);
    }

    public void finishActivity() {
        getActivityContext().finish();
    }

    public void reloadUrl() {
        if (webview == null) {
            return;
        }
        // Reloads the current history entry through loadPage, which also resets status and
        // registers the bridges again; if no entry exists it returns without changing any view.
        WebBackForwardList backForwardList = webview.copyBackForwardList();
        if (backForwardList == null) {
            return;
        }
        int currentIndex = backForwardList.getCurrentIndex();
        WebHistoryItem currHistoryItem = backForwardList.getItemAtIndex(currentIndex);
        if (currHistoryItem == null) {
            return;
        }
        String url = currHistoryItem.getUrl();
        webview.setVisibility(View.VISIBLE);
        webErrorGlobalView.setVisibility(View.GONE);
        loadPage(url);
    }

    public void reLoadOnError() {
        // With empty history the page is loaded fresh from originalUrl; otherwise a plain reload
        // keeps the bridges already attached. The web view stays hidden until the progress
        // callback reveals it.
        WebBackForwardList backForwardList = webview.copyBackForwardList();
        if (backForwardList == null || backForwardList.getSize() == 0) {
            loadPage(originalUrl);
        } else {
            webview.reload();
        }
        webErrorGlobalView.setVisibility(View.GONE);
    }

    public class MarketWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts any network image blocking once the page is done, then takes the title and URL
            // from the finished page.
            webview.getSettings().setBlockNetworkImage(false);
            String title = view.getTitle();
            setTitle(title);
            setCurrUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clearing the flag lets the progress callback reveal the web view again for this new
            // load.
            WebViewDelegate.this.loadfinish = false;
            WebViewDelegate.this.setCurrUrl(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the error before showing the error layout; the status then stops
            // onProgressChanged from revealing the hidden web view.
            status = STATUS_ERROR;
            showErrorViewPage(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only an HTTP error for the URL being loaded shows the error layout; for example, a
            // 404 for an image at another URL goes to the default handling.
            if (request.getUrl().toString().equals(currUrl)) {
                status = STATUS_ERROR;
                showErrorViewPage();
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is never
            // shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returns true for every link, so the web view never follows it. A non-empty URL opens
            // through an ACTION_VIEW intent, with NEW_TASK added when the context is not an
            // Activity, because Android requires it in that case. A failure to start the intent is
            // only logged.
            if (url == null || url.trim().length() == 0) {
                AgreementLog.LOG.w(TAG, "url is empty");
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    AgreementLog.LOG.w(TAG, "There is no browser");
                }
            }

            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Passing this to the superclass keeps the four-argument onReceivedError above in use
            // for main-frame errors.
            super.onReceivedError(view, request, error);
        }
    }

    public class MarketWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Dropped once the activity is finishing or when there is no bar; the bar hides at 100
            // and otherwise shows the current value.
            if (isActivityFinishing()) {
                return;
            }
            if (progressBar == null) {
                return;
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            // While the web view is hidden, the first progress of 80 or more in normal status
            // schedules one reveal. For example, 85 sets loadfinish and posts the runnable, and
            // later values such as 90 and 100 return early.
            if (webview.getVisibility() == View.GONE && newProgress >= 80) {
                if (loadfinish) {
                    return;
                }
                if (STATUS_NORMAL == status) {
                    loadfinish = true;
                    updateWebViewStatus();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks console messages as handled, so the default console logging
            // does not receive them.
            return true;
        }
    }

    private void updateWebViewStatus() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 300 ms all three conditions are checked again, because a new page start or
                // an error may have come in meanwhile; the view is shown only if they still hold.
                if (loadfinish && webview.getVisibility() == View.GONE && status == STATUS_NORMAL) {
                    webview.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    public void setCurrUrl(String currUrl) {
        this.currUrl = currUrl;
    }

    private boolean hasActiveNetwork() {
        // Goes through the application context, so getContext must still be non-null here, which
        // is no longer true after onDestroy.
        ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasActiveNetwork = false;
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            hasActiveNetwork = (networkInfo != null) && networkInfo.isConnected();
        }
        return hasActiveNetwork;
    }

    /**
     * Failures are only logged, so onDestroy still goes on to clear history and destroy the web
     * view.
     */
    private void removeWebView() {
        try {
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
                webview.removeAllViews();
            }
        } catch (Exception e) {
            AgreementLog.LOG.w(TAG, "removeWebView error");
        }
    }

    public void loadHtmlContent() {
        // overwrite this method when needed
    }

    /**
     * Builds the custom title bar on actionBar. Any exception, such as one from a missing action
     * bar, is logged and can leave actionBarTitleView null, and then setTitle does nothing.
     */
    public class ActionBarProcessor {
        private void initTitle() {
            AgreementLog.LOG.d(TAG, "initTitle");
            try {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.layout.c_protocol_title_layout);
                View customView = actionBar.getCustomView();
                ScreenUiHelper.setViewLayoutPadding(customView);
                closeView = (ImageView) customView.findViewById(R.id.up);
                actionBarTitleView = (TextView) customView.findViewById(R.id.actionbar_title_textview);
                // Below EMUI 17 the bar gets this explicit background drawable.
                if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
                    actionBar.setBackgroundDrawable(context.getResources().
                            getDrawable(R.drawable.c_toolbar_back_white_selector));
                }
                // The close button goes through goBackPage, which finishes the owning activity.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBackPage();
                    }
                });
            } catch (Exception e) {
                AgreementLog.LOG.e(TAG, "initTitle error: " + e);
            }
        }

        public void setTitle(String title) {
            if (INVALID_TITLE.equals(title)) {
                return;
            }
            if (actionBarTitleView != null) {
                actionBarTitleView.setText(title);
            }
        }
    }
}
