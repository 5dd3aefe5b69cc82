/*
 * Shows bundled user-agreement and privacy-statement HTML pages in one or two web views, chosen by
 * the action of the launching intent. onCreate and onNewIntent first run validateIntent, which
 * rejects unknown or test intents, maps the settings actions onto their OOBE equivalents and
 * stores the result in the shared action field. loadStatementPages then unzips the statement
 * archive into the cache directory on a background executor, picks a region folder and a
 * language-specific file with fallbacks, and posts back to the UI thread to load file URLs. The
 * main web view drives the progress bar through the showProgress flag, which its client and its
 * chrome client share; the second web view is shown only for the EMUI9 action. Failures in
 * validation, layout inflation, unzipping or file lookup finish the activity.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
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
import androidx.constraintlayout.widget.R;

import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.app.protocol.AgrAttrJavaScriptInterfaceImpl;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.utils.StatusBarUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.LanguageMapper;
import com.huawei.fastapp.UnzipUtils;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.OobeJsInterface;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.secure.android.common.webview.SafeWebSettings;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.io.IOException;

public class OOBEBaseServiceActivity extends SafeActivity {

    public static final String TAG = "OOBEBaseServiceActivity";

    public static final String ACTION_OOBE_USER_AGREEMENT = "com.huawei.fastapp.OOBE_USER_AGREEMENT";

    public static final String ACTION_OOBE_PRIVACY_STATEMENT =
        "com.huawei.fastapp.OOBE_PRIVACY_STATEMENT";

    public static final String ACTION_OOBE_EMUI9 = "com.huawei.fastapp.OOBE_EMUI9";

    /**
     * Settings actions are accepted on entry but validateIntent rewrites them to the matching OOBE
     * action, so later code compares only the three OOBE values.
     */
    public static final String ACTION_SETTINGS_USER_AGREEMENT =
        "com.huawei.fastapp.SETTINGS_USER_AGREEMENT";

    public static final String ACTION_SETTINGS_PRIVACY_STATEMENT =
        "com.huawei.fastapp.SETTINGS_PRIVACY_STATEMENT";

    public static final String ACTION_SETTINGS_EMUI9 =
        "com.huawei.fastapp.SETTINGS_EMUI9";

    /**
     * Fallback names used when no language-specific terms or privacy file exists in the chosen
     * region folder.
     */
    public static final String TERMS_FILE_NAME = "terms.htm";

    public static final String PRIVACY_FILE_NAME = "privacy-statement.htm";

    /**
     * Source path of the statement archive, passed to UnzipUtils.unzipSource and unpacked under
     * the cache subdirectory "OobeStatement".
     */
    public static final String STATEMENT_ZIP_PATH = "oobe/oobe-statement.zip";

    /**
     * Progress value at which the chrome client hides the bar instead of updating it.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * Set true when the main page starts and false when it finishes, and read by the chrome
     * client, so a late progress callback after onPageFinished hides the bar rather than showing
     * it again.
     */
    public boolean showProgress = true;

    public ProgressBar progressBar;

    public SafeWebView mainWebView;

    public SafeWebView subWebView;

    /**
     * Normalized action from validateIntent; it holds only an OOBE action or whatever a failed
     * validation left there.
     */
    public String action;

    /**
     * Returning true from shouldOverrideUrlLoading stops the web view from following links out of
     * the loaded statement page.
     */
    public WebViewClient mainWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag is cleared and the bar reset to 0 so the next page load starts from an
            // empty bar.
            showProgress = false;
            progressBar.setProgress(0);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * Blocks link navigation like the main client but leaves the progress flag alone, because the
     * second view gets no progress-reporting chrome client.
     */
    public WebViewClient subWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * Adds the screen layout padding offsets from ScreenUiHelper to the current start and end
     * margins of both web views.
     */
    public final void adjustWebViewMargins() {
        View viewById = findViewById(R.id.WebviewUp);
        int i = ScreenUtils.getMarginStart(viewById);
        ScreenUiHelper.setViewLayoutMargin(viewById, i + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
            ScreenUtils.getMarginEnd(viewById) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));

        View viewById2 = findViewById(R.id.WebviewDown);
        ScreenUiHelper.setViewLayoutMargin(viewById2, ScreenUtils.getMarginStart(viewById2) + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
            ScreenUtils.getMarginEnd(viewById2) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));
    }

    /**
     * check exists, and finish when not exists
     *
     * @param filePath filePath
     * @return true if the file does not exist
     */
    public final boolean checkFileExistsAndFinish(@NonNull String filePath) {
        File file = new File(filePath);
        // When this returns true the activity is already finishing, and callers return at once so
        // that no page is loaded afterwards.
        if (!file.exists()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * True when the config holder reports the China region or the locale country is "CN" in any
     * case; loadStatementPages tests this before isRuRegion, so this check decides first.
     */
    public final boolean isCnRegion() {
        if (FastAppConfigHolder.INSTANCE.isChinaRegion()) {
            return true;
        }
        if ("CN".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            return true;
        }
        return false;
    }

    public final boolean isRuRegion() {
        if ("RU".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * Returns false and finishes when the intent is null, carries the test extra, or has an action
     * that is none of the six constants. Otherwise it maps settings actions onto OOBE ones. For
     * example, SETTINGS_PRIVACY_STATEMENT leaves action equal to OOBE_PRIVACY_STATEMENT.
     */
    public final boolean validateIntent() {
        Intent intent = getIntent();
        if (intent != null && !ActivityUtils.hasTestExtra(intent)) {
            action = intent.getAction();
            boolean userAgreementActionInvalid = !ACTION_OOBE_USER_AGREEMENT.equals(action)
                && !ACTION_SETTINGS_USER_AGREEMENT.equals(action);
            boolean privacyStatementActionInvalid = !ACTION_OOBE_PRIVACY_STATEMENT.equals(action)
                && !ACTION_SETTINGS_PRIVACY_STATEMENT.equals(action);
            boolean emui9ActionInvalid = !ACTION_OOBE_EMUI9.equals(action)
                && !ACTION_SETTINGS_EMUI9.equals(action);
            if (userAgreementActionInvalid && privacyStatementActionInvalid && emui9ActionInvalid) {
                ActivityUtils.finishActivity(this);
                return false;
            } else if (ACTION_SETTINGS_USER_AGREEMENT.equals(action)) {
                action = ACTION_OOBE_USER_AGREEMENT;
            } else if (ACTION_SETTINGS_PRIVACY_STATEMENT.equals(action)) {
                action = ACTION_OOBE_PRIVACY_STATEMENT;
            } else if (ACTION_SETTINGS_EMUI9.equals(action)) {
                action = ACTION_OOBE_EMUI9;
            }
        } else {
            ActivityUtils.finishActivity(this);
            return false;
        }
        return true;
    }

    /**
     * The stub is inflated before the lookups so the title and back views it may contain can be
     * found. A resId of -1 clears the title text, and the back image finishes the activity when
     * tapped.
     */
    public final void setupTitleBar(int resId) {
        ViewStub viewStub = findViewById(R.id.actionbar_stub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        TextView titleView = findViewById(R.id.action_bar_title);
        if (titleView != null) {
            if (resId != -1) {
                titleView.setText(resId);
            } else {
                titleView.setText(null);
            }
        }
        LinearLayout titleActionBarView = findViewById(R.id.titlebar_contentlayout);
        ViewParent parent = titleActionBarView.getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }
        ImageView mTitlebarBack = findViewById(R.id.action_bar_image);
        if (mTitlebarBack != null) {
            mTitlebarBack.setImageResource(1896351015);
            UiHelper.applyStartMargin(mTitlebarBack, this);
            mTitlebarBack.setVisibility(View.VISIBLE);
            mTitlebarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.finishActivity(OOBEBaseServiceActivity.this);
                }
            });
        }
    }

    public final void configureWebView(WebView webView, WebViewClient apiViewClient, boolean showProgress) {
        if (ActivityUtils.isDarkThemeActive(this)) {
            webView.setBackgroundColor(0xFF000000);
        } else {
            webView.setBackgroundColor(getResources().getColor(1896218916));
        }

        SafeWebSettings.initWebviewAndSettings(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(apiViewClient);
        webView.setLongClickable(false);
        // Consuming the long press blocks the context menu and text selection in the statement
        // page.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        if (showProgress) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Example: progress 40 while the page is loading shows the bar at 40. Progress
                    // 100, or any value after onPageFinished has cleared the field, hides it.
                    if (newProgress != MAX_PROGRESS && OOBEBaseServiceActivity.this.showProgress) {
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
        }

        // Page scripts can reach two Java objects, exposed under the names "checkMore" and
        // "agrattr".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new OobeJsInterface(), "checkMore");
        webView.addJavascriptInterface(new AgrAttrJavaScriptInterfaceImpl(this), "agrattr");
    }

    /**
     * The action bar is hidden first, and validateIntent runs before the theme and layout are set
     * up, so a rejected intent finishes without inflating anything.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if (!validateIntent()) {
            return;
        }
        // The system theme is looked up by name; a result of 0 means it is absent, and the default
        // theme is kept.
        int resId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        if (resId != 0) {
            setTheme(resId);
        }
        ApplicationWrapper.f(getApplication());
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        StatusBarUtils.setBarColors(this, 1896218916, 1896218916);
        ScreenUtils2.setNavigationBarColor(this, 1896218916);

        // If inflation fails the activity finishes before any view lookups, because they would
        // find nothing.
        try {
            setContentView(1896677405);
        } catch (InflateException e) {
            finish();
            return;
        }
        setupTitleBar(-1);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        mainWebView = findViewById(R.id.WebviewUp);
        subWebView = findViewById(R.id.WebviewDown);
        // Only the main view gets the progress chrome client; the second view loads without a
        // progress display.
        configureWebView(mainWebView, mainWebViewClient, true);
        configureWebView(subWebView, subWebViewClient, false);

        adjustWebViewMargins();
        loadStatementPages();
    }

    /**
     * Ends the whole app process after logging, so any other work running in the same process
     * stops with this activity.
     */
    @Override
    public void onDestroy() {
        FastLogUtils.iF(TAG, "destroy and kill process");
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Null or test intents are rejected before the intent is stored. Otherwise setIntent must come
     * before validateIntent, because validateIntent reads getIntent for the new action, and the
     * pages are then reloaded for it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if ((intent == null || ActivityUtils.hasTestExtra(intent))) {
            ActivityUtils.finishActivity(this);
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);

        if (!validateIntent()) {
            return;
        }
        loadStatementPages();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Immersive mode is applied now and again 100 ms later. The delayed pass is skipped if
        // AppDetailNavigator reports the activity as no longer valid.
        ScreenUtils.applyImmersive(getWindow());
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppDetailNavigator.isActivityInvalid(OOBEBaseServiceActivity.this)) {
                    ScreenUtils.applyImmersive(OOBEBaseServiceActivity.this.getWindow());
                }
            }
        }, 100L);
    }

    /**
     * Both views scroll to the top so a reload from onNewIntent does not keep the old scroll
     * position. Unzipping and file checks run on the shared executor, and web view work is posted
     * back to the UI thread.
     */
    public final void loadStatementPages() {
        if (mainWebView != null) {
            mainWebView.scrollTo(0, 0);
        }
        if (subWebView != null) {
            subWebView.scrollTo(0, 0);
        }

        Runnable unzipRunnable = new Runnable() {
            public void run() {
                String outputPath;
                try {
                    // The canonical path of the cache subdirectory is used as the unzip target. If
                    // it cannot be resolved, the activity finishes.
                    File unzipDir = new File(getCacheDir(), "OobeStatement");
                    outputPath = unzipDir.getCanonicalPath();
                } catch (IOException e) {
                    ActivityUtils.finishActivity(OOBEBaseServiceActivity.this);
                    return;
                }
                File unzipDir = UnzipUtils.unzipSource(STATEMENT_ZIP_PATH, outputPath,
                    OOBEBaseServiceActivity.this, true);
                // A null or missing unzip directory finishes the activity, because no statement
                // files are available.
                if (unzipDir == null || !unzipDir.exists()) {
                    ActivityUtils.finishActivity(OOBEBaseServiceActivity.this);
                    return;
                }
                // Picks the region folder in the order CN, RU, then "/hk/" for all other regions.
                // Example: with a "RU" locale and no China config, the folder is outputPath +
                // "/ru/". Terms and privacy files are both looked up in this same folder.
                String privacyEntryUrl;
                if (isCnRegion()) {
                    privacyEntryUrl = outputPath + "/cn/";
                } else if (isRuRegion()) {
                    privacyEntryUrl = outputPath + "/ru/";
                } else {
                    privacyEntryUrl = outputPath + "/hk/";
                }
                // Example: with language code "en" the file tried is "privacy-statement-en.htm",
                // and if that file is missing it falls back to "privacy-statement.htm". The terms
                // file follows the same pattern below.
                String privacyFileName = "privacy-statement-"
                    + LanguageMapper.getLanguageCode(OOBEBaseServiceActivity.this) + ".htm";
                String privacyRegionUrl = privacyEntryUrl + privacyFileName;
                if (!new File(privacyRegionUrl).exists()) {
                    privacyRegionUrl = privacyEntryUrl + PRIVACY_FILE_NAME;
                }
                String termsFileName = "terms-" + LanguageMapper.getLanguageCode(OOBEBaseServiceActivity.this) + ".htm";
                String termsRegionUrl = privacyEntryUrl + termsFileName;
                if (!new File(termsRegionUrl).exists()) {
                    termsRegionUrl = privacyEntryUrl + TERMS_FILE_NAME;
                }
                final String finalPrivacyUrl = "file://" + privacyRegionUrl;
                final String finalTermsUrl = "file://" + termsRegionUrl;
                final String finalPrivacyPath = privacyRegionUrl;
                final String finalTermsPath = termsRegionUrl;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The activity may have been destroyed during the unzip, so nothing is
                        // touched if it is no longer valid.
                        if (AppDetailNavigator.isActivityInvalid(OOBEBaseServiceActivity.this)) {
                            return;
                        }
                        if (TextUtils.isEmpty(action)) {
                            ActivityUtils.finishActivity(OOBEBaseServiceActivity.this);
                            return;
                        }
                        if (ACTION_OOBE_PRIVACY_STATEMENT.equals(action)) {
                            if (mainWebView != null && !TextUtils.isEmpty(finalPrivacyUrl)) {
                                if (checkFileExistsAndFinish(finalPrivacyPath)) {
                                    return;
                                }
                                mainWebView.loadUrl(finalPrivacyUrl);
                            }
                        } else if (ACTION_OOBE_USER_AGREEMENT.equals(action)) {
                            if (mainWebView != null && !TextUtils.isEmpty(finalTermsUrl)) {
                                if (checkFileExistsAndFinish(finalTermsPath)) {
                                    return;
                                }
                                mainWebView.loadUrl(finalTermsUrl);
                            }
                        } else if (ACTION_OOBE_EMUI9.equals(action)) {
                            if (mainWebView != null && !TextUtils.isEmpty(finalTermsUrl)) {
                                if (checkFileExistsAndFinish(finalTermsPath)) {
                                    return;
                                }
                                mainWebView.loadUrl(finalTermsUrl);
                            }
                            if (subWebView != null && !TextUtils.isEmpty(finalPrivacyUrl)) {
                                if (checkFileExistsAndFinish(finalPrivacyPath)) {
                                    return;
                                }
                                subWebView.setVisibility(View.VISIBLE);
                                subWebView.loadUrl(finalPrivacyUrl);
                            }
                        } else {
                            ActivityUtils.finishActivity(OOBEBaseServiceActivity.this);
                        }
                    }
                });
            }
        };
        ExecutorHolder.getExecutor().execute(unzipRunnable);
    }
}
