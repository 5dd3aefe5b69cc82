/*
 * Shows the normal privacy policy in a SafeWebView, loading a URL built from a configured prefix
 * plus country, language and branch query parameters. Each time the layout becomes visible,
 * checkNetwork either shows the no-network panel or builds and loads that URL. A timer armed when
 * the policy URL starts loading posts a timeout after 10 seconds, and the page is swapped for the
 * error panel if progress is still below 100. Links tapped inside the page are handed to outside
 * apps (mail, dialer, browser) rather than followed in place. onCreate must run initViews before
 * any visibility change, since checkNetwork, showErrorView and showWebView use webView and
 * noNetLayout without null checks.
 */
package com.huawei.fastapp.app.management.ui;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SslErrorHelper;
import com.huawei.fastapp.ActivityInitializer;
import com.huawei.fastapp.BranchInfo;
import com.huawei.fastapp.ConfigProvider;
import com.huawei.fastapp.PrivacyAdapter;
import com.huawei.fastapp.app.protocol.AgrAttrJavaScriptInterfaceImpl;
import com.huawei.fastapp.app.protocol.CheckMoreInterface;
import com.huawei.fastapp.app.utils.DeviceModelUtil;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过网络加载并显示隐私协议页面
 */
public class NormalPrivacyAdapter extends PrivacyAdapter implements View.OnClickListener {
    private static final String TAG = "PolicyWebviewActivity";

    /**
     * Service country intent extra
     */
    public static final String EXTRA_SERVICE_COUNTRY = "extra_service_country";

    /**
     * Message codes routed through WeakHandler to dispatchMessage; MSG_POLICY_LOADED carries a
     * local file path as a String in obj.
     */
    private static final int MSG_POLICY_LOADED = 1001;

    private static final int MSG_LOAD_FAILED = 1002;

    private static final int MSG_RETRY_NETWORK = 1003;

    private static final int MSG_TIMEOUT = 1004;

    private static final int MSG_PAGE_READY = 1005;

    /**
     * Delay before the first timeout message after the policy URL starts loading: 10000 ms, i.e.
     * 10 seconds.
     */
    private static final long TIMEOUT_MS = 10000;

    // 跳转邮件
    private static final String SCHEME_MAILTO = "mailto";

    // 跳转拨号网页
    private static final String SCHEME_CALLTO = "callto";

    // 跳转拨号
    private static final String SCHEME_TEL = "tel:";

    /**
     * url
     */
    private String url;

    /**
     * 超时timer
     */
    private Timer timeoutTimer;

    /**
     * Read from the intent extra in onCreate; when empty, buildUrl falls back to the country code
     * held by FastAppConfigHolder.
     */
    private String serviceCountry;

    private SafeWebView webView;

    /**
     * Error / no-network panel; showErrorView and showWebView always toggle it opposite to
     * webView.
     */
    private RelativeLayout noNetLayout = null;

    // 协议页面是否已开始加载
    private boolean urlLoaded = false;

    /**
     * 加载进度条
     */
    private ProgressBar progressBar = null;

    // 是否加载失败
    private boolean loadFailed = false;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * adapter, so timer-thread messages are handled there.
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * set private type
     *
     * @param activity the activity
     */
    public NormalPrivacyAdapter(Activity activity) {
        super(PrivacyType.PRIVACY_TYPE_NORMAL, activity);
    }

    /**
     * Holds the adapter only weakly, so queued or delayed messages don't keep it alive; once it
     * has been collected, messages are logged and dropped.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<NormalPrivacyAdapter> adapterRef;

        public WeakHandler(NormalPrivacyAdapter adapter) {
            super();
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            NormalPrivacyAdapter adapter = adapterRef.get();
            if (adapter == null) {
                Logger2.error("activity is null");
                return;
            }
            adapter.dispatchMessage(message);
        }
    }

    /**
     * For MSG_POLICY_LOADED, url is replaced with a file URI before loading. If a page was already
     * loaded, loadUrlInWebView reloads the current page instead of loading the new url.
     */
    private void dispatchMessage(Message message) {
        switch (message.what) {
            case MSG_POLICY_LOADED:
                Object obj = message.obj;
                if (obj instanceof String) {
                    // An empty path leaves url unchanged.
                    loadLocalFile(IntentUtils.cast(obj, String.class, true));
                    loadUrlInWebView();
                    break;
                }
                Logger2.error("PolicyWebview get err msg!");
                break;
            case MSG_LOAD_FAILED:
                showErrorView();
                break;
            case MSG_RETRY_NETWORK:
                checkNetwork();
                break;
            case MSG_TIMEOUT:
                onPolicyTimeout();
                break;
            default:
                Logger2.error("PolicyWebview get err msg!");
                break;
        }
    }

    /**
     * Keeps navigation inside the WebView limited to the policy page: overridden URLs always
     * return true, so the WebView never follows a tapped link itself.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is swallowed with no action.
            if (url == null) {
                return true;
            }
            // Matches "mailto" only as the scheme of the URL.
            if (url.startsWith(SCHEME_MAILTO + ":")) {
                sendEmail(url);
                return true;
            }
            // Example: "callto:12345" splits into ["callto", "12345"] and dials "tel:12345". Only
            // the text between the first and second colon is used. For "callto:" split drops the
            // trailing empty part, leaving one element, so nothing is dialled.
            if (url.startsWith(SCHEME_CALLTO + ":")) {
                if (!TextUtils.isEmpty(url)) {
                    String[] uri = url.split(":");
                    if (uri.length > 1) {
                        Uri telUri = Uri.parse(SCHEME_TEL + uri[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                        try {
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger2.error("Policy Activity go to dial:", e);
                        }
                        // Returns true whether or not a dialer was found.
                        return true;
                    }
                }
            } else {
                // Every other URL, including ordinary web links, is opened with ACTION_VIEW in an
                // outside app; a missing browser is only logged.
                openUrl(url);
            }
            return true;
        }

        private void openUrl(String url) {
            Uri myBlogUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, myBlogUri);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 找不到浏览器打开网页，忽略处理
                Logger2.info("there is no Browser.");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.info("WEBVIEW onPageFinished");
            progressBar.setProgress(0);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }

            if (loadFailed) {
                loadFailed = false;
                showErrorView();
            } else {
                Logger2.info("WEBVIEW onPageFinished showWebView");
                showWebView();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only a page start for the policy URL itself arms the timer; other starts skip both
            // the timer and the super call. Any earlier timer is cancelled first, so only one
            // runs.
            if (url != null && url.equals(NormalPrivacyAdapter.this.url)) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                }
                timeoutTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Logger2.info("Timer Task run");
                        handler.sendEmptyMessage(MSG_TIMEOUT);
                    }
                };
                // First run after TIMEOUT_MS, then repeats every 1 ms until cancelled by
                // onPageFinished, onPolicyTimeout or onDestroy.
                timeoutTimer.schedule(timerTask, TIMEOUT_MS, 1);
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger2.info("WEBVIEW onReceivedError");
            // Sub-resource failures are ignored. A main-frame failure sets loadFailed so the
            // following onPageFinished keeps the error panel instead of switching back to the web
            // view.
            if (request == null || !request.isForMainFrame()) {
                return;
            }
            loadFailed = true;
            showErrorView();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            Logger2.warn("WEBVIEW onReceivedSslError error=" + error);
            SslErrorHelper.handleSslError(webView, handler, error);
        }
    };

    /**
     * Hands the whole mailto URI to ACTION_SENDTO; a missing mail app is only logged.
     */
    private void sendEmail(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(url));
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.info("there is no email.");
        }
    }

    /**
     * Display zoom controls are always hidden; zoom is a text zoom percentage, so 100 means
     * unscaled text.
     */
    private void configureZoom(boolean support, int zoom, WebSettings.TextSize size) {
        webView.getSettings().setSupportZoom(support);                                // 支持缩放
        webView.getSettings().setBuiltInZoomControls(support);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setTextZoom(zoom);                              // 以百分比设置文本缩放。默认值为100
        webView.getSettings().setTextSize(size);                                      // 文本大小为正常
    }

    /**
     * Example: prefix P, country "CN", language "zh-CN", branch "1" gives
     * P?country=CN&language=zh-CN&branchid=1. The result overwrites url.
     */
    private void buildUrl(String prefix) {
        String sc = serviceCountry;
        if (TextUtils.isEmpty(sc)) {
            Logger2.info(TAG, "sc is null, get from agreement.");
            sc = FastAppConfigHolder.INSTANCE.getCountryCode();
        }
        String para = "?country=" + sc + "&language="
            + BranchInfo.getLanguage(getActivity().getApplicationContext()) + "&branchid=" + BranchInfo.getBranchId();
        url = prefix + para;
        Logger2.debug(TAG, "url:" + url);
    }

    private void loadLocalFile(String resultPath) {
        if (TextUtils.isEmpty(resultPath)) {
            return;
        }
        url = Uri.fromFile(new File(resultPath)).toString();
    }

    /**
     * Runs on the handler looper. If the page is still below 100% it posts MSG_LOAD_FAILED and
     * stops the timer; at 100% it does nothing and leaves cancellation to onPageFinished.
     */
    private void onPolicyTimeout() {
        Logger2.info("get policy overtime.");
        if (webView != null && webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
        }
    }

    private void hideNoNetLayout() {
        if (noNetLayout != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views from the activity; progressBar and webView are used without null checks.
     * The page gets JavaScript plus two interfaces, exposed as "checkMore" and "agrattr".
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        noNetLayout = (RelativeLayout) getActivity().findViewById(R.id.nonetLayout);
        Button setNetBtn = (Button) getActivity().findViewById(R.id.setNetBtn);
        LinearLayout noNetFailLayout = (LinearLayout) getActivity().findViewById(R.id.lay_nonet_fail);
        if (noNetFailLayout != null) {
            noNetFailLayout.setOnClickListener(this);
        }
        if (setNetBtn != null) {
            setNetBtn.setOnClickListener(this);
        }
        progressBar = (ProgressBar) getActivity().findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = (SafeWebView) getActivity().findViewById(R.id.privacy_uri_webview);
        webView.setWebViewClient(webViewClient, false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a reload brings it
                // back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        if (IntentUtils.isDarkMode(getActivity())) {
            webView.setBackgroundColor(Color.BLACK);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CheckMoreInterface(), "checkMore");
        webView.addJavascriptInterface(new AgrAttrJavaScriptInterfaceImpl(getActivity()), "agrattr");
    }

    /**
     * Called when the layout becomes visible and when the retry delay fires. Offline hides the web
     * view behind the error panel; online hides the panel and starts loading.
     */
    private void checkNetwork() {
        if (!DeviceModelUtil.isNetworkConnected(getActivity())) {
            webView.setVisibility(View.GONE);
            showErrorView();
        } else {
            hideNoNetLayout();
            webView.setVisibility(View.VISIBLE);
            loadPolicyPage();
        }
    }

    /**
     * The prefix comes from the asset config JSON under the key supplied by ConfigProvider. url is
     * rebuilt on every call, but once urlLoaded is set only a reload happens, so a new url only
     * takes effect on the first load.
     */
    private void loadPolicyPage() {
        String privacyUrl = AssetReader.getConfigValue(getActivity(),
            "fast_app_server_config.json", ConfigProvider.getConfigKey());
        webView.getSettings().setJavaScriptEnabled(true);
        buildUrl(privacyUrl);
        configureZoom(false, 100, WebSettings.TextSize.NORMAL);
        loadUrlInWebView();
    }

    /**
     * The first non-empty url is loaded and urlLoaded is set; later calls reload. An empty url
     * only logs, leaving urlLoaded false so a later call can still load.
     */
    private void loadUrlInWebView() {
        if (urlLoaded) {
            webView.reload();
        } else if (TextUtils.isEmpty(url)) {
            Logger2.info("loadUriByWebView: uri is null!");
        } else {
            webView.loadUrl(url);
            urlLoaded = true;
        }
    }

    private void showErrorView() {
        webView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Finishes the activity when there is no intent; initViews is then skipped and the views stay
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInitializer activityInitializer = new ActivityInitializer();
        activityInitializer.init(getActivity(), 1);
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            getActivity().finish();
            return;
        }
        serviceCountry = intent.getStringExtra(NormalPrivacyAdapter.EXTRA_SERVICE_COUNTRY);
        initViews();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        View layout = getActivity().findViewById(R.id.normal_policy_layout);
        if (layout != null) {
            layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) {
                checkNetwork();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the activity; other items are left unhandled by returning
        // false.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onDestroy() {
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
    public void onClick(View view) {
        if (R.id.lay_nonet_fail == view.getId()) {
            hideNoNetLayout();
            handler.sendEmptyMessageDelayed(MSG_RETRY_NETWORK, 200);
        } else if (R.id.setNetBtn == view.getId()) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error(TAG, "start activity throw");
            }
        } else {
            Logger2.debug(TAG, "Other cases.");
        }
    }
}
