/*
 * Hosts a WebView for agreement pages and handles its toolbar, its error screen and its lifecycle.
 * The context is stored by onCreate and the views are found by bindView, and the action bar must
 * be set before initView runs, because initView dereferences all of them. Links clicked inside the
 * page are not followed in place; they are handed to another app through an ACTION_VIEW intent.
 * The status, loadfinish and currUrl fields are shared by the two client inner classes and the
 * retry listener. Together they decide whether the hidden WebView is revealed again (progress at
 * least 80, status normal, after a 300 ms delay) or whether the error layout stays on screen.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.activity;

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
import android.util.Log;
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

import com.huawei.appgallery.agreement.R;
import com.huawei.appgallery.agreement.protocolImpl.utils.AgreementUiUtils;
import com.huawei.appgallery.agreement.protocolImpl.utils.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwBuildEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses can fill in the empty hooks setWebViewAgent, loadHtmlContent and setViewMargin, and
 * can reach every protected field.
 */
public class WebViewDelegate {
    /**
     * 当前页面是正常页面
     */
    protected static final int STATUS_NORMAL = 1;

    /**
     * 错误页面
     */
    protected static final int STATUS_ERROR = 0;

    /**
     * 不信任的URL
     */
    protected static final int STATUS_UNTRUST = 2;

    /**
     * 无效标题
     */
    protected static final String INVALID_TITLE = "*#title*#";

    /**
     * EMUI 10.0
     */
    public static final int EMUI_10_0 = 21;

    /**
     * EMUI SDK VERSION
     */
    public static final int EMUI_SDK_INT = HwBuildEx.VERSION.EMUI_SDK_INT;

    /**
     * Same expression that isURL compiles inline, and isURL also makes it case-insensitive.
     */
    public static final String HTTP_REGEX = "^(http://|https://)";

    private static final String TAG = "WebViewDelegate";

    private static final String JS_NAME = "checkMore";

    /**
     * A no-argument Handler is bound to the looper of the thread that builds the delegate, so the
     * delayed reveal runs there.
     */
    protected Handler mainHandler = new Handler();

    /**
     * Its initTitle fills closeView and actionBarTitleView, which stay null if it is never called
     * or if it fails.
     */
    protected ActionBarProcessor actionBarProcessor = new ActionBarProcessor();

    /**
     * 当前页面url
     */
    protected String currUrl;

    protected WebView webview;

    protected ProgressBar progressBar;

    protected ActionBar actionBar;

    protected Context context;

    /**
     * 网页加载过程中的错误的View
     */
    protected LinearLayout webErrorGlobalView;

    /**
     * 用于标记是否是隐私协议页面,用于判断是否将HwHiAppPrivacyJs对象绑定到webview
     */
    private boolean isPrivacyPage = false;

    /**
     * Close button in the action bar.
     */
    protected ImageView closeView;

    /**
     * Action bar title.
     */
    protected TextView actionBarTitleView = null;

    /**
     * 初始URL
     */
    protected String originalUrl;

    /**
     * 是否允许加载file
     */
    protected boolean allowFileAccess = false;

    /**
     * 是否激活JavaScript
     */
    protected boolean enableJavaScript = true;

    /**
     * 标记当前页面是否处于不可用的状态
     */
    protected int status = STATUS_NORMAL;

    /**
     * set loaded finished status of webpage
     */
    protected boolean loadfinish = false;

    /**
     * 保存EMUI版本号
     */
    private int emuiVersion;

    /**
     * Whether the webview has been paused and needs to be resumed.
     */
    protected boolean isOnPause = false;

    /**
     * -1 is not ERROR_HOST_LOOKUP, so this overload always shows the server-failure text.
     */
    protected void showErrorViewPage() {
        showErrorViewPage(-1);
    }

    /**
     * Hides the WebView and stops the indeterminate spinner before the error layout is shown. Only
     * ERROR_HOST_LOOKUP picks the no-network message; any other code, including -1, picks the
     * server-failure message.
     */
    protected void showErrorViewPage(int errorCode) {
        if (webview != null) {
            webview.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        if (webErrorGlobalView != null) {
            TextView textview = webErrorGlobalView.findViewById(R.id.title);
            if (errorCode == android.webkit.WebViewClient.ERROR_HOST_LOOKUP) {
                textview.setText(R.string.c_no_available_network_prompt_title);
            } else {
                textview.setText(R.string.c_connect_server_fail_prompt_toast);
            }
            webErrorGlobalView.setVisibility(View.VISIBLE);
        }
    }

    protected void setCurrUrl(String currUrl) {
        this.currUrl = currUrl;
    }

    protected void setTitle(String title) {
        actionBarProcessor.setTitle(title);
    }

    protected boolean isURL(String url) {
        try {
            Pattern pattern = Pattern.compile("^(http://|https://)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url);
            return matcher.find();
        } catch (Exception e) {
            return false;
        }
    }

    private void updateWebViewStatus() {
        // show the webview after a short delay once loading has progressed far enough
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadfinish && webview.getVisibility() == View.GONE
                        && status == STATUS_NORMAL) {
                    webview.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * A context that is not an Activity, including the null left behind by onDestroy, counts as
     * finishing, which makes onProgressChanged ignore further updates.
     */
    protected boolean isActivityFinishing() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return true;
    }

    /**
     * The EMUI version is read once here and later decides which layout getContentView returns.
     */
    public void onCreate(Context context) {
        this.context = context;

        emuiVersion = EMUISupportUtil.getEmuiVersion();
    }

    /**
     * Order matters: initTitle uses actionBar from setActionBar, and initWebview uses webview from
     * bindView.
     */
    public void initView(Context context) {
        initTitle();
        initWebview();
        // Tapping the error layout retries only when the page is not marked untrusted and a
        // connected network exists; status is reset to normal first so the reveal path in
        // onProgressChanged can fire again.
        webErrorGlobalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check the validation of url
                if (status == STATUS_UNTRUST) {
                    return;
                }
                if (webview != null && webErrorGlobalView != null) {

                    if (hasActiveNetwork()) {
                        status = STATUS_NORMAL;
                        reLoadOnError();
                    }
                }
            }
        });

        setNetworkClick();

    }

    protected void setNetworkClick() {
        webErrorGlobalView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On EMUI 14 and later it tries the wireless settings screen first. The return
                // stops the general settings screen from opening as well, and that screen is used
                // only as a fallback when the first one is not found.
                if (EMUISupportUtil.getEmuiVersion() >= 14) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                        intent.putExtra("use_emui_ui", true);
                        getContext().startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "can not find ACTION_WIRELESS_SETTINGS");
                    }
                }

                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "can not find ACTION_SETTINGS");
                }
            }
        });
    }

    /**
     * An empty history means no page ever committed, so the initial URL is loaded again; otherwise
     * the current entry is reloaded. The WebView itself stays hidden until progress reveals it.
     */
    protected void reLoadOnError() {
        WebBackForwardList backForwardList = webview.copyBackForwardList();
        if (backForwardList == null || backForwardList.getSize() == 0) {
            loadPage(originalUrl);
        } else {
            webview.reload();
        }
        webErrorGlobalView.setVisibility(View.GONE);
    }

    protected void initTitle() {
        actionBarProcessor.initTitle();
    }

    public void initWebview() {
        WebSettings settings = webview.getSettings();
        //Disable cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(enableJavaScript);
        settings.setAllowFileAccess(allowFileAccess);
        settings.setDatabaseEnabled(true);
        settings.setAllowContentAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewAgent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only available from API 21; it blocks HTTP subresources on HTTPS pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // These three names are removed so page script cannot reach objects registered under them.
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        webview.removeJavascriptInterface("searchBoxJavaBridge_");

        // Installing both clients here is what wires up the error, title, progress and reveal
        // handling described above.
        MarketWebViewClient marketWebViewClient = new MarketWebViewClient();
        webview.setWebViewClient(marketWebViewClient);
        MarketWebChromeClient marketWebChromeClient = new MarketWebChromeClient();
        webview.setWebChromeClient(marketWebChromeClient);
    }

    protected void setWebViewAgent() {
        // add user agent code here, default do nothing.
    }

    /**
     * Resets status so an earlier error does not block the reveal. The privacy bridge is added
     * under "checkMore" only when the EMUI SDK level is at least 21 and setPrivacyPage(true) was
     * called before this load.
     */
    public void loadPage(String url) {
        status = STATUS_NORMAL;
        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        if (EMUI_SDK_INT >= EMUI_10_0) {
            if (isPrivacyPage) {
                HwHiAppPrivacyJs js = new HwHiAppPrivacyJs(context);
                webview.addJavascriptInterface(js, JS_NAME);
            }
        }
        webview.loadUrl(url);
    }

    protected void loadHtmlContent() {
        /**
         * 子类重写此方法处理加载html片段
         */
    }

    /**
     * Only releases the WebView and clears the context; the activity is not finished here.
     */
    public void onClosePage() {
        onDestroy();
    }

    public void goBackPage() {
        finishActivity();
    }

    /**
     * For example, an emuiVersion of 11 or higher picks the emui5 layout, and 10 picks the default
     * one; the value is 0-initialised if onCreate was never called.
     */
    public int getContentView() {
        if (emuiVersion >= 11) {
            Log.d(TAG, "load default_webview_emui5");
            return R.layout.c_default_webview_emui5;
        }
        Log.d(TAG, "load default_webview");
        return R.layout.c_default_webview;
    }

    /**
     * Must receive the view inflated from getContentView, since the ids are looked up in it.
     */
    public void bindView(View view) {
        webview = view.findViewById(R.id.activity_area_webview);
        webErrorGlobalView = view.findViewById(R.id.web_error_layout);
        progressBar = view.findViewById(R.id.area_webview_progress_bar);


        AgreementUiUtils.setViewLayoutPadding(webview);
        AgreementUiUtils.setViewLayoutPadding(webErrorGlobalView);
        AgreementUiUtils.setViewLayoutPadding(progressBar);
    }

    public void setActionBar(ActionBar bar) {
        actionBar = bar;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 重新加载当前网页
     */
    public void reloadUrl() {
        // Each missing piece (webview, history list, current item) makes the method do nothing
        // rather than fail.
        if (webview == null) {
            return;
        }

        WebBackForwardList list = webview.copyBackForwardList();
        if (list == null) {
            return;
        }

        int index = list.getCurrentIndex();
        WebHistoryItem item = list.getItemAtIndex(index);
        if (item == null) {
            return;
        }

        String currentUrl = item.getUrl();
        // Unlike reLoadOnError, this shows the WebView right away instead of waiting for the
        // progress-based reveal.
        webview.setVisibility(View.VISIBLE);
        webErrorGlobalView.setVisibility(View.GONE);
        loadPage(currentUrl);
    }

    protected void finishActivity() {
        getActivityContext().finish();
    }

    /**
     * Requires the stored context to be an Activity, because the cast is unchecked.
     */
    protected Activity getActivityContext() {
        return (Activity) getContext();
    }

    /**
     * The WebView is resumed only if a previous onPause succeeded, as tracked by isOnPause; any
     * reflection failure is logged and swallowed.
     */
    public void onResume() {
        try {
            if (null != progressBar) {
                progressBar.setIndeterminate(false);
            }
            if (isOnPause) {
                if (null != webview) {
                    webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    public void onPause() {
        try {
            if (null != webview) {
                // isOnPause is set only after the invoke returns, so a failed pause is not
                // followed by a resume.
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    public void setViewMargin(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != webview) {
            // Resumes the WebView directly, without checking or changing isOnPause.
            webview.onResume();
        }
    }

    /**
     * The WebView is detached from its parent before clearHistory and destroy. Nulling the context
     * afterwards makes isActivityFinishing return true for any later callbacks.
     */
    protected void onDestroy() {
        isOnPause = false;
        if (null != webview) {
            this.removeWebView();
            webview.clearHistory();
            webview.destroy();
        }
        context = null;
    }

    private void removeWebView() {
        try {
            ViewParent viewParent = webview.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(webview);
                webview.removeAllViews();
            }
        } catch (Exception e) {
            Log.w(TAG, "removeWebView error");
        }
    }

    /**
     * Returns true only when an active network exists and reports itself as connected; a missing
     * connectivity service gives false.
     */
    private boolean hasActiveNetwork() {
        Context context = getContext();
        boolean result = false;
        ConnectivityManager connectManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectManager) {
            NetworkInfo localNetworkInfo = connectManager.getActiveNetworkInfo();
            result = (null != localNetworkInfo) && localNetworkInfo.isConnected();
        }
        return result;
    }

    public void setPrivacyPage(boolean privacyPage) {
        isPrivacyPage = privacyPage;
    }

    protected class ActionBarProcessor {

        /**
         * Init the custom title bar; the close button on it finishes the activity.
         */
        private void initTitle() {
            Log.d(TAG, "initTitle");
            try {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);

                // Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, so only the
                // custom title layout is shown.
                actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

                actionBar.setCustomView(R.layout.c_protocol_title_layout);
                View customView = actionBar.getCustomView();
                AgreementUiUtils.setViewLayoutPadding(customView);
                closeView = customView.findViewById(R.id.up);
                actionBarTitleView = customView.findViewById(R.id.actionbar_title_textview);
                // Toolbars below EMUI 17 get the white selector background.
                if (EMUISupportUtil.getEmuiVersion() < 17) {
                    actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.c_toolbar_back_white_selector));
                }
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBackPage();
                    }
                });

            } catch (Exception e) {
                Log.e(TAG, "initTitle error: " + e);
            }
        }

        /**
         * To Set the title of the action bar.
         */
        public void setTitle(String title) {
            // The sentinel title is ignored so that it never appears, and nothing is set if the
            // title view was never found.
            if (INVALID_TITLE.equals(title)) {
                return;
            }
            if (actionBarTitleView != null) {
                actionBarTitleView.setText(title);
            }
        }
    }

    public class MarketWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.trim().length() == 0) {
                Log.w(TAG, "url is empty");
                return true;
            }

            try {
                // 启动外部浏览器打开链接
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "There is no browser");
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clearing loadfinish lets the 80 percent threshold schedule a reveal again for this
            // page.
            loadfinish = false;
            setCurrUrl(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Image loading is unblocked once each page finishes.
            webview.getSettings().setBlockNetworkImage(false);

            String title = view.getTitle();
            setTitle(title);

            setCurrUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // STATUS_ERROR stops both the progress callback and the delayed runnable from showing
            // the WebView over the error layout.
            status = STATUS_ERROR;
            showErrorViewPage(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This variant adds no handling of its own and defers to the superclass.
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                errorResponse) {
            String url;
            url = request.getUrl().toString();
            // Only a failure on the page URL recorded in onPageStarted shows the error layout. For
            // example, a 404 on an image inside the page is passed to super and the page stays
            // visible.
            if (url.equals(currUrl)) {
                status = STATUS_ERROR;
                showErrorViewPage();
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //Cancel the load if ssl check fail.
            handler.cancel();
        }
    }

    public class MarketWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isActivityFinishing()) {
                return;
            }

            if (progressBar != null) {
                // At 100 the bar is hidden; any lower value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                if (webview.getVisibility() == View.GONE) {
                    // The first update at or above 80 on a normal, hidden page marks it loaded and
                    // schedules the reveal. For example, 85 schedules it, and a later 100 does not
                    // schedule it again because loadfinish is already true.
                    if ((newProgress >= 80) && (!loadfinish) && (status == STATUS_NORMAL)) {
                        loadfinish = true;
                        updateWebViewStatus();
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks console messages as handled, so none reach the default log
            // output.
            return true;
        }
    }

}
