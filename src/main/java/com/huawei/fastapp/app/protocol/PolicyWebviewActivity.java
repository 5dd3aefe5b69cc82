/*
 * Shows the user agreement, privacy statement, agreement change details, personal-info and
 * third-party lists, or the bundled open source notice in a SafeWebView, picking the page from the
 * launching intent's action. The static start methods build intents with an action and extras, and
 * onCreate and onNewIntent read them into fields. Those methods then set the title and web view,
 * and loadContent picks a URL for reloadOrLoadUrl. When the main URL starts loading, a timer posts
 * MSG_CHECK_TIMEOUT through the weakly held ActivityHandler, and a page still below 100% progress
 * switches to the error layout. Tapped links never navigate inside the view; they go to mail, the
 * dialer, this activity again or an external handler.
 */
package com.huawei.fastapp.app.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.InflateException;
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

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.AgreementUrlHelper;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.SslErrorHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the FastApp agreement, privacy and open source notice pages in a web view.
 */
public class PolicyWebviewActivity extends BaseFastAppActivity implements View.OnClickListener {
    public static final String LOG_TAG4 = "PolicyWebviewActivity";

    public static final float DIM_ALPHA = 0.3f;

    /**
     * Bundled asset page used for the open source notice; because it is local, loadContent skips
     * the network check for it.
     */
    public static final String OPEN_NOTICE_URL = "file:///android_asset/opennotice/OpenSourceSoftwareNotice.html";

    public static final String ACTION_PERSONAL_INFO_LIST = "action_personal_info_list";

    public static final String ACTION_THIRD_PARTY_SHARE_INFO_LIST = "action_third_party_share_info_list";

    public static final String ACTION_THIRD_PARTY_SDK_LIST = "action_third_party_sdk_list";

    /**
     * Appended together with the platform SDK level to the personal-info and third-party share
     * list URLs, so SDK 30 gives a suffix of "&agrzero=30".
     */
    public static final String AGR_ZERO_PARAM = "&agrzero=";

    public static final String ACTION_FASTAPP_USER_AGREEMENT = "action_fastapp_useragreement";

    public static final String ACTION_FASTAPP_PRIVACY_STATEMENT = "action_fastapp_privacy_statement";

    public static final String ACTION_FASTAPP_CHANGE_DETAIL_AGREEMENT = "action_fastapp_change_detail_agreement";

    public static final String ACTION_FASTAPP_OPEN_NOTICE = "action_fastapp_opennotice";

    /**
     * Intent extra holding the service country passed to the URL builders of AgreementUrlHelper;
     * it may be absent, giving null.
     */
    public static final String EXTRA_SERVICE_COUNTRY = "extra_service_country";

    /**
     * Intent extra holding the version string passed to the URL builders; the user agreement links
     * set it to the query part of the tapped URL.
     */
    public static final String EXTRA_VERSION_INFO = "extra_version_info";

    /**
     * Message codes dispatched on the main thread by ActivityHandler; dispatchMessage handles
     * MSG_SHOW_ERROR, MSG_LOAD_PAGE and MSG_CHECK_TIMEOUT and ignores any other code.
     */
    public static final int MSG_SHOW_ERROR = 1002;

    public static final int MSG_LOAD_PAGE = 1003;

    public static final int MSG_CHECK_TIMEOUT = 1004;

    public static final int MSG_PAGE_TIMEOUT = 1005;

    /**
     * Delay of 10,000 ms between the start of the main page load and the first timeout check.
     */
    public static final long PAGE_LOAD_TIMEOUT_MS = 10 * 1000;

    public static final String SCHEME_MAILTO = "mailto";

    public static final String SCHEME_CALLTO = "callto";

    /**
     * Includes its colon, so a number split out of a callto link is appended directly, e.g.
     * "12345" becomes "tel:12345".
     */
    public static final String SCHEME_TEL = "tel:";

    public SafeWebView webView;

    /**
     * Current page action from the intent; every load, title and theme decision compares against
     * it.
     */
    public String action;

    public String serviceCountry;

    public String versionInfo;

    public RelativeLayout errorLayout = null;

    /**
     * Set once loadUrl has been issued for the current intent; after that, reloadOrLoadUrl reloads
     * instead, and onNewIntent clears it so a new URL is loaded.
     */
    public boolean urlLoaded = false;

    public ProgressBar progressBar = null;

    /**
     * URL of the main page being shown; onPageStarted starts the timeout timer only when the
     * started URL equals it.
     */
    public String url;

    /**
     * Set by a main-frame load error so the following onPageFinished keeps the error layout
     * instead of revealing the web view; it is cleared there.
     */
    public boolean hasError = false;

    /**
     * Timeout timer for the current main page load; it is cancelled before being replaced and in
     * onPageFinished, onPageLoadTimeout, onNewIntent and onDestroy.
     */
    public Timer timer;

    /**
     * Cleared by the first onPageFinished, after which later progress callbacks hide the bar; only
     * onNewIntent sets it again.
     */
    public boolean showProgress = true;

    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Both agreement actions and the list actions call setupTitleBar with -1, the open notice
     * action passes a different fixed value, and any other action leaves the title bar untouched.
     */
    public void configureTitle() {
        if (ACTION_FASTAPP_USER_AGREEMENT.equals(action) || ACTION_FASTAPP_PRIVACY_STATEMENT.equals(action)
            || ACTION_FASTAPP_CHANGE_DETAIL_AGREEMENT.equals(action)) {
            setupTitleBar(-1);
        } else if (ACTION_PERSONAL_INFO_LIST.equals(action) || ACTION_THIRD_PARTY_SDK_LIST.equals(action)
            || ACTION_THIRD_PARTY_SHARE_INFO_LIST.equals(action)) {
            setupTitleBar(-1);
        } else if (ACTION_FASTAPP_OPEN_NOTICE.equals(action)) {
            setupTitleBar(1897005799);
        }
    }

    /**
     * Adds the screen layout padding offsets to the web view's current start and end margins, so
     * content follows the layout padding offsets reported by ScreenUiHelper.
     */
    private void applyWebViewMargins() {
        View view = findViewById(R.id.fastapp_wap_webview);
        // apply the screen padding offsets as web view margins.
        int paddingStart = ScreenUtils.getMarginStart(view) + ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        int paddingEnd = ScreenUtils.getMarginEnd(view) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this);
        ScreenUiHelper.setViewLayoutMargin(view, paddingStart, paddingEnd);
    }

    /**
     * Runs on each timer tick; it shows the error layout and stops the timer only when the page is
     * still below 100% progress, otherwise the tick does nothing.
     */
    private void onPageLoadTimeout() {
        if (webView != null && webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR);
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                showErrorView();
                break;
            case MSG_LOAD_PAGE:
                loadContent();
                break;
            case MSG_CHECK_TIMEOUT:
                onPageLoadTimeout();
                break;
            default:
                break;
        }
    }

    /**
     * Safe before initWebView has found the layout, since errorLayout starts as null.
     */
    private void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views, wires the retry and settings buttons to onClick, attaches the client and
     * progress callbacks, and sets the theme background. It also turns on JavaScript and DOM
     * storage, exposes the agreement interface as "agrattr" and sets the allowed privacy domains;
     * onNewIntent calls it again to redo this setup.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);

        Button btnSettings = (Button) findViewById(R.id.btn_setting);
        LinearLayout llRetry = (LinearLayout) findViewById(R.id.ll_retry);
        if (llRetry != null) {
            llRetry.setOnClickListener(this);
        }
        if (btnSettings != null) {
            btnSettings.setOnClickListener(this);
        }

        progressBar = (ProgressBar) findViewById(R.id.fastapp_wap_progress);
        progressBar.setVisibility(View.VISIBLE);

        webView = (SafeWebView) findViewById(R.id.fastapp_wap_webview);
        webView.setWebViewClient(webViewClient, false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                new StringBuilder().append("onProgressChanged:").append(showProgress);
                // The bar is hidden at full progress or once a page has finished, and otherwise is
                // shown again if hidden and advanced to the new value.
                if (newProgress == 100 || !showProgress) {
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

        // In dark theme the agreement pages get a black background, while the list pages also have
        // forced darkening turned off on Android 10 and later before getting a black background.
        if (ActivityUtils.isDarkThemeActive(this)) {
            if (ACTION_FASTAPP_USER_AGREEMENT.equals(action) || ACTION_FASTAPP_PRIVACY_STATEMENT.equals(action)
                || ACTION_FASTAPP_CHANGE_DETAIL_AGREEMENT.equals(action)) {
                webView.setBackgroundColor(0xFF000000);
            }
            if (ACTION_PERSONAL_INFO_LIST.equals(action) || ACTION_THIRD_PARTY_SDK_LIST.equals(action)
                || ACTION_THIRD_PARTY_SHARE_INFO_LIST.equals(action)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    webView.getSettings().setForceDark(0);
                }
                webView.setBackgroundColor(0xFF000000);
            }
        } else {
            webView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.activity_background));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new AgrAttrJavaScriptInterfaceImpl(this), "agrattr");
        webView.setWhitelistNotMatchSubDomain(AgreementUrlHelper.getAllPrivacyDomains(this));
    }

    /**
     * Handles navigation and load callbacks for the web view; every path of
     * shouldOverrideUrlLoading returns true, so the web view itself never follows a tapped link.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return true;
            }
            // Only a "mailto:" scheme at the start of the URL is sent as mail.
            if (url.startsWith(SCHEME_MAILTO + ":")) {
                sendMailIntent(url);
                return true;
            } else if (url.contains(SCHEME_CALLTO)) {
                if (!TextUtils.isEmpty(url)) {
                    // Splits on ":" and dials the second piece, so "callto:12345" dials
                    // "tel:12345"; a link with no colon is swallowed.
                    String[] splitUrl = url.split(":");
                    if (splitUrl.length <= 1) {
                        return true;
                    }
                    Uri phoneNum = Uri.parse(SCHEME_TEL + splitUrl[1]);
                    Intent intent = new Intent(Intent.ACTION_DIAL, phoneNum);
                    try {
                        ActivityNavigator.startActivity(PolicyWebviewActivity.this, intent);
                    } catch (ActivityNotFoundException ex) {
                        // no dialer available, ignore the link
                    }
                    return true;
                }
            } else if (url.contains("fast-app-engine/terms.htm")) {
                // Everything from the last "?" to the end is passed on as version info, e.g.
                // ".../terms.htm?v=2" gives "?v=2".
                int tempIndex = url.lastIndexOf("?");
                String keyTerms = AppUtils2.safeSubstring(url, tempIndex, url.length());
                new StringBuilder().append("keyTerms versionInfo:").append(keyTerms);
                startUserAgreementWithVersion(PolicyWebviewActivity.this, serviceCountry, keyTerms);
            } else if (url.contains("fast-app-engine/privacy-statement.htm")) {
                int tempIndex = url.lastIndexOf("?");
                String keyPrivacyStatement = AppUtils2.safeSubstring(url, tempIndex, url.length());
                new StringBuilder().append("keyPrivacyStatement versionInfo:").append(keyPrivacyStatement);
                startPrivacyStatement(PolicyWebviewActivity.this, serviceCountry, keyPrivacyStatement);
            } else {
                // Any other link, including plain web links, is handed to
                // AppDetailNavigator.openUri rather than loaded in this view.
                AppDetailNavigator.openUri(PolicyWebviewActivity.this, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            new StringBuilder().append("onPageStarted:,mUrl:").append(PolicyWebviewActivity.this.url)
                .append(",url:").append(url);
            // Subframe loads and redirects to other URLs start no timer, which limits the timeout
            // check to the page this activity asked for.
            if (url != null && url.equals(PolicyWebviewActivity.this.url)) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_CHECK_TIMEOUT);
                    }
                };
                // After the 10 s delay the task repeats every millisecond, flooding
                // MSG_CHECK_TIMEOUT, until the timer is cancelled in onPageFinished,
                // onPageLoadTimeout, a later onPageStarted or onDestroy.
                timer.schedule(timerTask, PAGE_LOAD_TIMEOUT_MS, 1L);
                super.onPageStarted(view, url, favicon);
            }
        }

        // Subresource failures are ignored; only a failed main-frame load marks the page as failed
        // and shows the error layout.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!request.isForMainFrame()) {
                return;
            }
            hasError = true;
            showErrorView();
        }

        // Certificate errors are passed with the handler to SslErrorHelper, which decides whether
        // the load continues.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            new StringBuilder().append("WEBVIEW onReceivedSslError error=").append(error);
            SslErrorHelper.handleSslError(view, handler, error);
        }

        // Stops the timeout timer and then either keeps the error layout when an error was flagged
        // for this load, or shows the web view.
        @Override
        public void onPageFinished(WebView view, String url) {
            new StringBuilder().append("onPageFinished(:,mUrl:").append(PolicyWebviewActivity.this.url)
                .append(",url:").append(url);
            showProgress = false;
            progressBar.setProgress(0);
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }

            if (hasError) {
                hasError = false;
                showErrorView();
            } else {
                showWebViewContent();
            }

            super.onPageFinished(view, url);
        }
    };

    /**
     * Each agreement page loader stores its URL in the url field before loading, because
     * onPageStarted compares started URLs against that field.
     */
    public final void loadChangeDetailPage() {
        url = AgreementUrlHelper.getChangeDetailUrl(this, serviceCountry, versionInfo);
        new StringBuilder().append("FetchAgreementHelper loadAgrementChangeDetailPage url: ").append(url);
        webView.getSettings().setJavaScriptEnabled(true);
        reloadOrLoadUrl();
    }

    public final void loadUserAgreementPage() {
        url = AgreementUrlHelper.getTermsUrl(this, serviceCountry, versionInfo);
        new StringBuilder().append("FetchAgreementHelper loadAgrementPage url: ").append(url);
        webView.getSettings().setJavaScriptEnabled(true);
        reloadOrLoadUrl();
    }

    public final void loadOpenNoticePage() {
        url = OPEN_NOTICE_URL;
        webView.getSettings().setSupportZoom(true);
        reloadOrLoadUrl();
    }

    /**
     * The personal-info and share-info lists get the SDK level suffix while the SDK list URL is
     * used as returned; an unrecognised action returns without loading anything.
     */
    public final void loadThirdPartyPage() {
        switch (action) {
            case ACTION_PERSONAL_INFO_LIST:
                url = AgreementUrlHelper.getPersonalInfoListUrl(this, serviceCountry) + AGR_ZERO_PARAM + Build.VERSION.SDK_INT;
                new StringBuilder().append("FetchAgreementHelper startCollectionPersonalInfoListActivity url: ")
                    .append(url);
                break;
            case ACTION_THIRD_PARTY_SHARE_INFO_LIST:
                url = AgreementUrlHelper.getThirdPartyShareInfoListUrl(this, serviceCountry) + AGR_ZERO_PARAM + Build.VERSION.SDK_INT;
                new StringBuilder().append("FetchAgreementHelper startThirdPartyShareInfoListActivity url: ")
                    .append(url);
                break;
            case ACTION_THIRD_PARTY_SDK_LIST:
                url = AgreementUrlHelper.getThirdPartySdkListUrl(this, serviceCountry);
                new StringBuilder().append("FetchAgreementHelper startThirdPartySdkListActivity url: ")
                    .append(url);
                break;
            default:
                return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        reloadOrLoadUrl();
    }

    public final void loadPrivacyPage() {
        url = AgreementUrlHelper.getPrivacyStatementUrl(this, serviceCountry, versionInfo);
        new StringBuilder().append("FetchAgreementHelper loadPrivacyPage url: ").append(url);
        webView.getSettings().setJavaScriptEnabled(true);
        reloadOrLoadUrl();
    }

    /**
     * Without a network connection every page except the local open notice hides the web view and
     * shows the error layout; otherwise the error layout is hidden and the loader for the action
     * runs, with every action not matched above going to the third-party list loader.
     */
    private void loadContent() {
        if (!ACTION_FASTAPP_OPEN_NOTICE.equals(action) && !DeviceUtils3.isNetworkAvailable(this)) {
            webView.setVisibility(View.GONE);
            showErrorView();
        } else {
            hideErrorLayout();
            webView.setVisibility(View.VISIBLE);
            if (ACTION_FASTAPP_USER_AGREEMENT.equals(action)) {
                loadUserAgreementPage();
            } else if (ACTION_FASTAPP_PRIVACY_STATEMENT.equals(action)) {
                loadPrivacyPage();
            } else if (ACTION_FASTAPP_CHANGE_DETAIL_AGREEMENT.equals(action)) {
                loadChangeDetailPage();
            } else if (ACTION_FASTAPP_OPEN_NOTICE.equals(action)) {
                loadOpenNoticePage();
            } else {
                loadThirdPartyPage();
            }
        }
    }

    /**
     * The first call for an intent loads the url field, and later calls, such as a retry, reload
     * whatever page is current; an empty url loads nothing and leaves urlLoaded false.
     */
    private void reloadOrLoadUrl() {
        if (urlLoaded) {
            webView.reload();
        } else {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                urlLoaded = true;
            }
        }
    }

    /**
     * Uses FLAG_ACTIVITY_CLEAR_TOP and sends no version extra, so the change detail URL is built
     * with a null versionInfo.
     */
    public static void startChangeDetailAgreement(Activity activity, @Nullable String serviceCountry) {
        if (activity == null) {
            return;
        }
        Intent agreementIntent = new Intent();
        agreementIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        agreementIntent.setClass(activity, PolicyWebviewActivity.class);
        agreementIntent.setAction(ACTION_FASTAPP_CHANGE_DETAIL_AGREEMENT);
        agreementIntent.putExtra(EXTRA_SERVICE_COUNTRY, serviceCountry);
        ActivityNavigator.startActivity(activity, agreementIntent);
    }

    public static void startOpenNotice(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent openNoticeIntent = new Intent();
        openNoticeIntent.setClass(activity, PolicyWebviewActivity.class);
        openNoticeIntent.setAction(ACTION_FASTAPP_OPEN_NOTICE);
        ActivityNavigator.startActivity(activity, openNoticeIntent);
    }

    /**
     * Takes the service country from the global config holder instead of from the caller.
     */
    public static void startWithAction(Activity activity, String action) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PolicyWebviewActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_SERVICE_COUNTRY, FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        ActivityNavigator.startActivity(activity, intent);
    }

    public static void startPrivacyStatement(Activity activity, @Nullable String serviceCountry, String versionInfo) {
        if (activity == null) {
            return;
        }
        Intent privacyIntent = new Intent();
        privacyIntent.setClass(activity, PolicyWebviewActivity.class);
        privacyIntent.setAction(ACTION_FASTAPP_PRIVACY_STATEMENT);
        privacyIntent.putExtra(EXTRA_SERVICE_COUNTRY, serviceCountry);
        privacyIntent.putExtra(EXTRA_VERSION_INFO, versionInfo);
        ActivityNavigator.startActivity(activity, privacyIntent);
    }

    public static void startUserAgreementDefault(Activity activity) {
        startUserAgreement(activity, null);
    }

    /**
     * Delegates with an empty version string, so the terms URL is built without caller-supplied
     * version info.
     */
    public static void startUserAgreement(Activity activity, @Nullable String serviceCountry) {
        if (activity == null) {
            return;
        }

        startUserAgreementWithVersion(activity, serviceCountry, "");
    }

    public static void startUserAgreementWithVersion(Activity activity, @Nullable String serviceCountry,
        String versionInfo) {
        if (activity == null) {
            return;
        }
        Intent agreementIntent = new Intent();
        agreementIntent.setClass(activity, PolicyWebviewActivity.class);
        agreementIntent.setAction(ACTION_FASTAPP_USER_AGREEMENT);
        agreementIntent.putExtra(EXTRA_SERVICE_COUNTRY, serviceCountry);
        agreementIntent.putExtra(EXTRA_VERSION_INFO, versionInfo);
        ActivityNavigator.startActivity(activity, agreementIntent);
    }

    /**
     * Hides both the progress bar and the web view so only the error layout remains visible.
     */
    private void showErrorView() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showWebViewContent() {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Retry hides the error layout and posts MSG_LOAD_PAGE 200 ms later, which reruns
        // loadContent and its network check. The settings button opens the system settings screen
        // in a new task, and a missing settings activity is ignored.
        if (R.id.ll_retry == view.getId()) {
            hideErrorLayout();
            handler.sendEmptyMessageDelayed(MSG_LOAD_PAGE, 200);
        } else if (R.id.btn_setting == view.getId()) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityNavigator.startActivity(this, intent);
            } catch (ActivityNotFoundException ex) {
                // no settings activity available
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.activity_background);
        // 设置状态栏颜色
        StatusBarColorUtil.changeStatusBarColor(this, R.color.appgallery_color_appbar_bg,
            R.color.appgallery_color_appbar_bg);

        // 状态栏适配
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        // The layout must be inflated before initWebView looks up its views, so an inflation
        // failure finishes the activity at once.
        try {
            setContentView(R.layout.fastapp_activity_multi_wap);
        } catch (InflateException e) {
            FastLogUtils.eF(LOG_TAG4, "Inflate webview throw Exception finish");
            finish();
            return;
        }

        SafeIntent intent = new SafeIntent(getIntent());
        // Intents flagged by ActivityUtils.hasTestExtra close the activity before any extras are
        // read.
        if (ActivityUtils.hasTestExtra(intent)) {
            FastLogUtils.eF(LOG_TAG4, "hasParseException finish");
            ActivityUtils.finishActivity(this);
            return;
        }

        // Action and extras must be stored before configureTitle, initWebView and loadContent,
        // because all three branch on them.
        action = intent.getAction();
        serviceCountry = intent.getStringExtra(EXTRA_SERVICE_COUNTRY);
        versionInfo = intent.getStringExtra(EXTRA_VERSION_INFO);
        configureTitle();

        // 首页网址一系列的配置和加载
        initWebView();
        loadContent();
        applyWebViewMargins();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null or rejected intent finishes the activity. Otherwise any running timer is stopped
        // and the load flags are reset so the new page loads fresh instead of reloading the old
        // one. The screen is then set up and loaded again, without reapplying margins.
        if (intent == null || ActivityUtils.hasTestExtra(intent)) {
            ActivityUtils.finishActivity(this);
            FastLogUtils.eF(LOG_TAG4, "hasParseException finish");
        } else {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            urlLoaded = false;
            hasError = false;
            showProgress = true;
            action = intent.getAction();
            serviceCountry = intent.getStringExtra(EXTRA_SERVICE_COUNTRY);
            versionInfo = intent.getStringExtra(EXTRA_VERSION_INFO);
            configureTitle();

            // 首页网址一系列的配置和加载
            initWebView();
            loadContent();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops timer ticks from posting timeout checks after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar home button is handled here, by finishing the activity; other items go
        // to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        ActivityUtils.finishActivity(this);
        FastLogUtils.eF(LOG_TAG4, "android.R.id.home finish");
        return true;
    }

    /**
     * Sends the whole mailto URL as the ACTION_SENDTO data, so any address in it reaches the mail
     * app; a device without a mail app ignores the tap.
     */
    public final void sendMailIntent(String url) {
        Intent mailIntent = new Intent();
        mailIntent.setAction(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse(url));
        try {
            ActivityNavigator.startActivity(this, mailIntent);
        } catch (ActivityNotFoundException ex) {
            // no mail app available, ignore the link
        }
    }

    /**
     * Holds the activity weakly, so pending delayed messages and timer posts do not keep a
     * finished activity alive; messages arriving after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<PolicyWebviewActivity> activityRef;

        public ActivityHandler(PolicyWebviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PolicyWebviewActivity mActivity = activityRef.get();
            if (mActivity == null) {
                return;
            }
            mActivity.dispatchMessage(msg);
        }
    }
}
