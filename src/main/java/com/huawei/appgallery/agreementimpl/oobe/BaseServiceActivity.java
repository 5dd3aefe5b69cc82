/*
 * Shows the device-setup user agreement and privacy statement from HTML pages bundled in a zipped
 * asset, picking the copy for the device's service region and language. onCreate and onNewIntent
 * first check the intent action with checkIntent, then set up two WebViews and call loadStatement,
 * which unzips the asset into the cache folder and builds file URLs. The action stored in mAction
 * then decides which URL goes to which WebView in loadWebView. The region comes from
 * getCountryCode, matched against country lists that getServiceCountryList reads from another
 * package's manifest metadata. Any failure along the way finishes the activity rather than showing
 * a partial page.
 */
package com.huawei.appgallery.agreementimpl.oobe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.oobe.helper.PrivacyLanguageHelper;
import com.huawei.appgallery.agreementimpl.oobe.helper.UnzipUtils;
import com.huawei.appgallery.agreementimpl.view.activity.HwHiAppPrivacyJs;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.StatusBarUtil;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class BaseServiceActivity extends Activity {
    public static final String TAG = "BaseServiceActivity";

    /**
     * Built from the package name of the context ApplicationWrapper holds when this class is first
     * initialized, so the three accepted actions are prefixed with the host package.
     */
    public static final String ACTION_OOBE_USER_AGREEMENT =
            ApplicationWrapper.getInstance().getContext().getPackageName() + ".oobe.local.user.protocol";

    public static final String ACTION_OOBE_PRIVACY_STATEMENT =
            ApplicationWrapper.getInstance().getContext().getPackageName() + ".oobe.local.privacy";

    public static final String ACTION_OOBE_EMUI9 =
            ApplicationWrapper.getInstance().getContext().getPackageName() + ".oobe.local.emui9";

    public static final String CHINA = "CN";

    public static final String RU = "RU";

    public static final String US_LANG = "en";

    public static final String US = "US";

    public static final String CHINA_REGION = "CN";

    public static final String EUROPE_REGION = "europe";
    public static final String HONGKONG_REGION = "hongkong";
    public static final String NORTH_AMERICA_REGION = "north america";

    public static final String KOREA_REGION = "korea";

    /**
     * Asset path of the zip that loadOOBEStatement unpacks into the cache folder "OobeStatement";
     * its tree is region folder, then agreement or privacy ID folder, then the HTML files.
     */
    public static final String OOBE_STATEMENT_ASSETS_NAME = "oobe/oobe-statement.zip";

    // 全局模板声明文件
    public static final String REGION_DEFAULT_PRIVACY_STATEMENT = "privacy-statement.htm";

    // 全局模板用户协议文件
    public static final String REGION_DEFAULT_USER_AGREEMENT = "terms.htm";

    /**
     * Progress value from WebChromeClient at which the page counts as loaded and the progress bar
     * is hidden.
     */
    public static final int COMPLETE_PROGRESS = 100;

    /**
     * Set by checkIntent from the current intent and read later by loadWebView to choose what to
     * show; only one of the three ACTION_OOBE_* values survives checkIntent.
     */
    public String mAction;

    public WebView webView;

    public WebView wvTerms;

    public ProgressBar progressBar;

    /**
     * Manifest metadata keys read by getServiceCountryList; each holds a comma-separated list of
     * country codes for one region.
     */
    public static final String KEY_APPMARKET_EUR_SERVICE_COUNTRY = "statement_eur_service_country";
    public static final String KEY_APPMARKET_NORTH_AMERICA_SERVICE_COUNTRY =
            "statement_north_america_service_country";
    public static final String KEY_APPMARKET_KOREA_SERVICE_COUNTRY = "statement_korea_service_country";

    public static final String KEY_APPMARKET_HK_SERVICE_COUNTRY = "statement_hk_service_country";

    public static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    /**
     * Consumes every touch so the event never reaches the WebView's own touch handling.
     */
    public static class TouchClickListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // 禁用触屏事件
            return true;
        }
    }

    public static class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return true; // 长按避免弹出拷贝框
        }
    }

    /**
     * Client for webView only: it resets the progress bar when a page ends, and link taps never
     * navigate because shouldOverrideUrlLoading returns true.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            AgreementLog.LOG.i(TAG, "webview onPageFinished");
            // Clears the bar's value; hiding it is left to the WebChromeClient when progress
            // reaches COMPLETE_PROGRESS.
            progressBar.setProgress(0);
            AgreementLog.LOG.i(TAG, "webview onPageFinished showWebView");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AgreementLog.LOG.d(TAG, "onPageStarted:");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AgreementLog.LOG.d(TAG, "shouldOverrideUrlLoading:");
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest webResourceRequest,
            WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
            AgreementLog.LOG.i(TAG, "webview onReceivedError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Defers to the default WebViewClient handling of the SSL error and only adds a log
            // line.
            super.onReceivedSslError(view, handler, error);
            AgreementLog.LOG.i(TAG, "webview onReceivedSslError ");
        }
    };

    /**
     * Plain client for wvTerms, so that view keeps the default WebViewClient behaviour for links
     * and errors.
     */
    public WebViewClient termsViewClient = new WebViewClient();

    /**
     * Sets up the app bar from the layout: shows the stub's cancel icon, sets the title or clears
     * it when stringId is -1, pads the title container's parent, and makes the back icon finish
     * the activity.
     */
    private void initActionBar(int stringId) {
        // check null
        ViewStub cancelIconContainer = findViewById(R.id.hwappbarpattern_cancel_icon_container);
        if (cancelIconContainer != null) {
            // The stub has to be inflated before hwappbarpattern_cancel_icon can be found further
            // down.
            cancelIconContainer.inflate();
        }

        TextView titleView = findViewById(R.id.hwappbarpattern_title);
        if (titleView != null) {
            if (stringId != -1) {
                titleView.setText(stringId);
            } else {
                titleView.setText(null);
            }
        }

        LinearLayout layout = findViewById(R.id.hwappbarpattern_title_container);
        ViewParent containerParent = layout.getParent();
        if (containerParent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) containerParent);
        }

        ImageView backgroundCancelIcon = findViewById(R.id.hwappbarpattern_cancel_icon);
        if (backgroundCancelIcon != null) {
            backgroundCancelIcon.setImageResource(R.drawable.agreement_ic_appbar_back);
            backgroundCancelIcon.setVisibility(View.VISIBLE);
            backgroundCancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Adds hide-navigation and sticky-immersive flags to whatever system UI flags the decor view
     * already has, so flags set elsewhere are kept.
     */
    private void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果Activity异常，则直接关闭
        if (checkIntent()) {
            return;
        }
        // getIdentifier returns 0 when the platform has no such theme; setTheme is applied only
        // when it exists and before setContentView, so the inflated layout picks it up.
        int statusBarTheme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        if (statusBarTheme != 0) {
            setTheme(statusBarTheme);
        }
        ApplicationWrapper.init(getApplication());
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        StatusBarUtil.changeStatusBarColor(this, R.color.emui_white);

        // A failed inflate (for example when the WebView cannot be created) ends the activity
        // instead of crashing it.
        try {
            setContentView(R.layout.activity_oobe_base_service);
        } catch (InflateException e) {
            AgreementLog.LOG.e(TAG, "Inflate webview throw Exception");
            finish();
            return;
        }
        initActionBar(-1);
        progressBar = findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.uri_webview);
        wvTerms = findViewById(R.id.wvTerms);
        // Only webView gets the WebChromeClient, so the progress bar follows that view alone.
        initOobeWebView(webView, webViewClient, true);
        initOobeWebView(wvTerms, termsViewClient, false);
        // Margins must be adjusted after the views are found; loadStatement then starts filling
        // both views.
        applyRing();
        loadStatement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null intent ends the activity; otherwise the new intent replaces the old one so
     * checkIntent and mAction reflect it, and the pages are reloaded in the same instance.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
        AgreementLog.LOG.d(TAG, "on new intent");

        if (checkIntent()) {
            return;
        }

        loadStatement();
    }

    /**
     * Returns true when the activity has been finished because the intent is missing or its action
     * is not one of the three ACTION_OOBE_* values; otherwise stores the action in mAction and
     * returns false.
     */
    private boolean checkIntent() {
        // check intent mAction
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            AgreementLog.LOG.e(TAG, "intent error");
            return true;
        }

        // The action is read through SafeIntent rather than the raw intent.
        mAction = new SafeIntent(intent).getAction();
        AgreementLog.LOG.d(TAG, "mAction:" + mAction);

        if (!ACTION_OOBE_USER_AGREEMENT.equals(mAction) && !ACTION_OOBE_PRIVACY_STATEMENT.equals(mAction)
            && !ACTION_OOBE_EMUI9.equals(mAction)) {
            finish();
            AgreementLog.LOG.e(TAG, "unkown action");
            return true;
        }
        return false;
    }

    /**
     * Any Throwable from the framework finish is logged and swallowed, so the many failure paths
     * that call finish, including those inside posted runnables, cannot crash the activity.
     */
    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable e) {
            AgreementLog.LOG.e(TAG, "Activity finish error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume so the navigation bar is hidden again each time the activity
        // returns to the front.
        hideBottomUIMenu(getWindow());
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void initOobeWebView(WebView webView, WebViewClient viewClient, boolean needWebChromeClient) {
        // 设置主背景颜色
        webView.setBackgroundColor(getResources().getColor(R.color.emui_white));
        SafeWebSettings.initWebviewAndSettings(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(viewClient);
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new LongClickListener());
        webView.setOnTouchListener(new TouchClickListener());

        if (needWebChromeClient) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == COMPLETE_PROGRESS) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(progress);
                    }
                    super.onProgressChanged(view, progress);
                }
            });
        }
        // JavaScript is enabled after the client setup, and the same HwHiAppPrivacyJs object is
        // exposed to page scripts under two names, "checkMore" and "agrattr".
        webView.getSettings().setJavaScriptEnabled(true);
        HwHiAppPrivacyJs hwHiAppPrivacyJs = new HwHiAppPrivacyJs(this, false);
        webView.addJavascriptInterface(hwHiAppPrivacyJs, "checkMore");
        webView.addJavascriptInterface(hwHiAppPrivacyJs, "agrattr");
    }

    /**
     * Adds ScreenUiHelper's start and end padding offsets to each WebView's current left and right
     * margins; for example a left margin of 16 plus an offset of 24 is set as 40.
     */
    private void applyRing() {
        View protocolView = findViewById(R.id.uri_webview);
        int startMarginLand = getMarginStart(protocolView) + ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        int endMarginLand = getMarginEnd(protocolView) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this);
        ScreenUiHelper.setViewLayoutMargin(protocolView, startMarginLand, endMarginLand);

        View termsView = findViewById(R.id.wvTerms);
        int startMarginLandTerms = getMarginStart(termsView) + ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        int endMarginLandTerms = getMarginEnd(termsView) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this);
        ScreenUiHelper.setViewLayoutMargin(termsView, startMarginLandTerms, endMarginLandTerms);
    }

    /**
     * Reads leftMargin, and getMarginEnd reads rightMargin; a null view or params without margins
     * give 0.
     */
    private int getMarginStart(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) lp).leftMargin;
        }
        return 0;
    }

    private int getMarginEnd(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) lp).rightMargin;
        }
        return 0;
    }

    /**
     * Both views are scrolled to the top first, so a reload from onNewIntent does not keep the
     * previous scroll position.
     */
    private void loadStatement() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }

        if (wvTerms != null) {
            wvTerms.scrollTo(0, 0);
        }

        loadOOBEStatement();
    }

    /**
     * Reads the product locale from system properties; when the region is empty, or the pair is
     * exactly "en" and "US", the default Locale's country is used instead, upper-cased. For
     * example, "en"/"US" on a device whose locale is fr_FR gives "FR".
     */
    private String getCountryCode() {
        String language = SystemPropertiesEx.get("ro.product.locale.language");
        String region = SystemPropertiesEx.get("ro.product.locale.region");
        boolean isUSLanguage = US_LANG.equalsIgnoreCase(language) && US.equalsIgnoreCase(region);
        if (TextUtils.isEmpty(region) || isUSLanguage) {
            region = Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
        }
        return region;
    }

    /**
     * Maps the country to a region subfolder of path, checked in this order: China, Russia by
     * direct code match, Hong Kong, Europe, North America, Korea. For example, "DE" listed under
     * the Europe metadata gives path + "/eur/". A country in no region gives null, which makes
     * loadOOBEStatement finish the activity.
     */
    @Nullable
    private String getFileNameUrl(String path, String productCountry) {
        String fileUrl;
        if (isCountryInRegion(this, CHINA_REGION, productCountry)) {
            fileUrl = path + "/cn/";
        } else if (RU.equalsIgnoreCase(productCountry)) {
            fileUrl = path + "/ru/";
        } else if (isCountryInRegion(this, HONGKONG_REGION, productCountry)) {
            fileUrl = path + "/hk/";
        } else if (isCountryInRegion(this, EUROPE_REGION, productCountry)) {
            fileUrl = path + "/eur/";
        } else if (isCountryInRegion(this, NORTH_AMERICA_REGION, productCountry)) {
            fileUrl = path + "/north-america/";
        } else if (isCountryInRegion(this, KOREA_REGION, productCountry)) {
            fileUrl = path + "/korea/";
        } else {
            AgreementLog.LOG.e(TAG, "No service location found");
            return null;
        }
        return fileUrl;
    }

    /**
     * Upper-cases the country before the lookup, which matches the upper-cased entries from
     * getServiceCountryList; an empty or null country is never in a region.
     */
    private boolean isCountryInRegion(Context context, String type, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        List<String> list = getServiceCountryList(context, type);
        return list.contains(value.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Unzips the statement asset, resolves the privacy and terms files, then hands both file URLs
     * to loadWebView. The runnable is posted to the main looper, so this work runs on the UI
     * thread after the current message, for example after onCreate returns.
     */
    private void loadOOBEStatement() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String unzipPath;
                try {
                    unzipPath = new File(getCacheDir(), "OobeStatement").getCanonicalPath();
                } catch (IOException e) {
                    AgreementLog.LOG.e(TAG, "getCanonicalPath throw");
                    finish();
                    return;
                }

                // A null result or a file that does not exist counts as a failed unzip and ends
                // the activity.
                File file = UnzipUtils.doUnzip(OOBE_STATEMENT_ASSETS_NAME, unzipPath, BaseServiceActivity.this, true);
                if (file == null || !file.exists()) {
                    AgreementLog.LOG.e(TAG, "zip failed");
                    finish();
                    return;
                }
                String productCountry = getCountryCode();
                String serviceLocationPath = getFileNameUrl(unzipPath, productCountry);
                if (serviceLocationPath == null) {
                    finish();
                    return;
                }

                // Only the first ID of each list is used; an empty list of either kind ends the
                // activity.
                List<Integer> agreementList = AgreementInfoManager.getHelper().getAgreementIdList(BaseServiceActivity.this);
                List<Integer> privacyList = AgreementInfoManager.getHelper().getPrivacyIdList(BaseServiceActivity.this);
                if (ListUtils.isEmpty(agreementList) || ListUtils.isEmpty(privacyList)) {
                    AgreementLog.LOG.e(TAG, "No find agreement or privacy ID");
                    finish();
                    return;
                }

                String finalPrivacyUrl;
                String finalTermsUrl;
                String agreementId = String.valueOf(agreementList.get(0));
                String privacyId = String.valueOf(privacyList.get(0));

                // Privacy file lookup: region folder, then privacy ID folder, then the
                // language-specific page, falling back to REGION_DEFAULT_PRIVACY_STATEMENT in the
                // same folder when that page does not exist.
                serviceLocationPath = serviceLocationPath + privacyId + "/";
                String privacyPrefixName =
                        "privacy-statement-" + PrivacyLanguageHelper.getLanguage() + ".htm";
                String privacyRealUrlEx = serviceLocationPath + privacyPrefixName;
                if (!new File(privacyRealUrlEx).exists()) {
                    AgreementLog.LOG.i(TAG,
                            privacyPrefixName + " region not found, use default. productCountry:" + productCountry);
                    privacyRealUrlEx = serviceLocationPath + REGION_DEFAULT_PRIVACY_STATEMENT;
                }
                finalPrivacyUrl = "file://" + privacyRealUrlEx;

                // 去掉隐私声明ID目录，改为用户协议ID目录
                serviceLocationPath = serviceLocationPath.substring(0, serviceLocationPath.lastIndexOf("/"));
                serviceLocationPath = serviceLocationPath.substring(0, serviceLocationPath.lastIndexOf("/")) + "/" + agreementId + "/";
                // Terms lookup mirrors the privacy lookup, falling back to
                // REGION_DEFAULT_USER_AGREEMENT when the language-specific terms page does not
                // exist.
                String termsPrefixName = "terms-" + PrivacyLanguageHelper.getLanguage() + ".htm";
                String realUrlEx = serviceLocationPath + termsPrefixName;
                if (!new File(realUrlEx).exists()) {
                    AgreementLog.LOG.i(TAG, termsPrefixName + " region not found, use default. productCountry:"
                            + productCountry);
                    realUrlEx = serviceLocationPath + REGION_DEFAULT_USER_AGREEMENT;
                }
                finalTermsUrl = "file://" + realUrlEx;

                loadWebView(finalPrivacyUrl, finalTermsUrl);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Runs on the UI thread and does nothing if the activity was destroyed in the meantime.
     */
    private void loadWebView(final String finalPrivacyUrl, final String finalTermsUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(BaseServiceActivity.this)) {
                    return;
                }

                if (TextUtils.isEmpty(mAction)) {
                    AgreementLog.LOG.e(TAG, "action is empty");
                    finish();
                    return;
                }

                // For this action both views are used: webView gets the terms URL and wvTerms is
                // made visible for the privacy URL. The other two actions load a single page into
                // webView and leave wvTerms as it is.
                if (ACTION_OOBE_EMUI9.equals(mAction)) {
                    if (webView != null && !TextUtils.isEmpty(finalTermsUrl)) {
                        webView.loadUrl(finalTermsUrl);
                    }
                    if (wvTerms != null && !TextUtils.isEmpty(finalPrivacyUrl)) {
                        wvTerms.setVisibility(View.VISIBLE);
                        wvTerms.loadUrl(finalPrivacyUrl);
                    }
                } else if (ACTION_OOBE_USER_AGREEMENT.equals(mAction)) {
                    if (webView != null && !TextUtils.isEmpty(finalTermsUrl)) {
                        webView.loadUrl(finalTermsUrl);
                    }
                } else if (ACTION_OOBE_PRIVACY_STATEMENT.equals(mAction)) {
                    if (webView != null && !TextUtils.isEmpty(finalPrivacyUrl)) {
                        webView.loadUrl(finalPrivacyUrl);
                    }
                }
            }
        });
    }

    /**
     * Never returns null. It returns an empty list for a null context, an empty key, an
     * unrecognised key, missing metadata, an empty value or a package that is not installed.
     */
    @NonNull
    public static List<String> getServiceCountryList(Context context, String serviceLocationKey) {
        List<String> list = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(serviceLocationKey)) {
            return list;
        }

        // China is answered without reading metadata, and this key is compared ignoring case,
        // while the other keys below must match exactly.
        if (serviceLocationKey.equalsIgnoreCase(CHINA_REGION)) {
            list.add(CHINA_REGION);
            return list;
        }

        try {
            // Country lists are read from the manifest metadata of the package named by
            // APP_MARKET_PACKAGE_NAME, not from this app.
            PackageItemInfo info =
                    context.getPackageManager().getApplicationInfo(APP_MARKET_PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return list;
            }
            String serviceLocationList = "";
            if (serviceLocationKey.contentEquals(HONGKONG_REGION)) {
                serviceLocationList = info.metaData.getString(KEY_APPMARKET_HK_SERVICE_COUNTRY);
            } else if (serviceLocationKey.contentEquals(EUROPE_REGION)) {
                serviceLocationList = info.metaData.getString(KEY_APPMARKET_EUR_SERVICE_COUNTRY);
            } else if (serviceLocationKey.contentEquals(NORTH_AMERICA_REGION)) {
                serviceLocationList = info.metaData.getString(KEY_APPMARKET_NORTH_AMERICA_SERVICE_COUNTRY);
            } else if (serviceLocationKey.contentEquals(KOREA_REGION)) {
                serviceLocationList = info.metaData.getString(KEY_APPMARKET_KOREA_SERVICE_COUNTRY);
            }

            if (serviceLocationList == null || serviceLocationList.length() == 0) {
                return list;
            }

            // Entries are trimmed, blanks dropped and the rest upper-cased; for example "de, FR
            // ,,it" becomes DE, FR, IT.
            String[] countryArray = serviceLocationList.split(",");
            for (String country : countryArray) {
                if (country == null) {
                    continue;
                }
                country = country.trim();
                if (!TextUtils.isEmpty(country)) {
                    list.add(country.toUpperCase(Locale.ENGLISH));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AgreementLog.LOG.e(TAG, "getServiceCountryList exception.");
        }
        return list;
    }
}
