/*
 * Hosts a WebView that loads the content complaint page, adding a language parameter from the
 * locale and complaint details from the launching intent. onCreate applies the theme and reads the
 * intent into complaintSubSceneId and complaintInfo. It then sets up the title bar and views and
 * calls loadContent, which registers a ContentComplaintJs bridge built from buildRequestParams and
 * loads or reloads the page. The WebViewClient callbacks, a Timer-driven load timeout and
 * WebViewHandler share the errorShown, progressEnabled and pageLoaded flags, which decide whether
 * the web view or the error layout shows. The page's file chooser is served by an image picker
 * whose result returns through onActivityResult.
 */
package com.huawei.fastapp.contentcomplain;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.ContentComplaintJs;
import com.huawei.fastapp.SslErrorHelper;
import com.huawei.fastapp.NotificationInfo;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.DisplayThemeUtil;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeGetUrl;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Display and manage the content complaint page.
 */
public class ContentComplaintWebActivity extends AppCompatActivity implements View.OnClickListener, ComplainType {
    // The tag for logging.
    public static final String LOG_TAG = "ContentComplainWebActivity";
    /**
     * Request code for the image picker; onActivityResult ignores any result whose request code
     * differs from this value.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 99;
    /**
     * Delay before the timeout task first fires: 10 * 1000 ms, so a page still below 100% progress
     * after 10 seconds is replaced by the error layout.
     */
    public static final long LOAD_TIMEOUT_MS = 10 * 1000L;
    public static final String EXTRA_SERVICE_COUNTRY = "extra_service_country";
    /**
     * Intent extra holding the complaint sub-scene id; buildRequestParams chooses its extra fields
     * from this value.
     */
    public static final String EXTRA_COMPLAINT_SUB_SCENE_ID = "complaint_sub_scene_id";

    /**
     * Message codes handled by routeMessageToAction, so that work triggered from the Timer thread
     * reaches the UI on the handler's thread.
     */
    public static final int MSG_SHOW_ERROR = 1002;
    public static final int MSG_LOAD_CONTENT = 1003;
    public static final int MSG_LOAD_TIMEOUT = 1004;
    /**
     * Created while the activity object is constructed, so its messages run on that thread's
     * looper, and views are touched only there.
     */
    public final ContentComplaintWebActivity.WebViewHandler handler = new ContentComplaintWebActivity.WebViewHandler(
            this);
    /**
     * True only when the first theme name in applyNoTitleBarTheme resolves; initTitleBar then also
     * sets the status bar colours.
     */
    public boolean noTitleBarTheme;
    /**
     * Guards the one-time padding adjustment in initTitleBar, which onNewIntent calls again.
     */
    public boolean titleInitialized = false;
    /**
     * URL built once in onCreate; onPageStarted starts the timeout only for a page whose URL
     * equals this string.
     */
    public String baseUrl;
    public SafeWebView mWebView;

    public RelativeLayout errorLayout = null;
    /**
     * False until the first loadUrl; after that, loadOrReloadPage reloads instead of loading
     * again. onNewIntent resets it.
     */
    public boolean pageLoaded = false;
    public ProgressBar progressBar = null;
    /**
     * Set by onReceivedError so that the following onPageFinished keeps the error layout instead
     * of showing the web view; onPageFinished clears it.
     */
    public boolean errorShown = false;

    /**
     * Pending file-chooser callback from the page; onActivityResult delivers one value to it and
     * then clears it.
     */
    public ValueCallback<Uri[]> mFilePathCallback;

    public Timer timer;
    public String complaintSubSceneId;
    /**
     * Defaults to an empty NotificationInfo, so buildRequestParams can run even when the intent
     * carries no complaint info.
     */
    public NotificationInfo complaintInfo = new NotificationInfo();
    /**
     * Cleared by the first onPageFinished, after which progress events only hide the bar;
     * onNewIntent sets it back to true.
     */
    public boolean progressEnabled = true;

    public WebViewClient webViewClient = new WebViewClient() {
        // Callback when page loading finished.
        @Override
        public void onPageFinished(WebView view, String url) {
            new StringBuilder().append("onPageFinished(:,mUrl:").append(baseUrl).append(",url:").append(url);
            // Disables further progress updates and resets the bar once any page finishes.
            progressEnabled = false;
            progressBar.setProgress(0);
            // A finished load must stop the timeout timer; otherwise it would still post
            // MSG_LOAD_TIMEOUT.
            if (null != timer) {
                timer.cancel();
                timer.purge();
            }
            // If an error arrived during this load, onPageFinished would otherwise reveal the
            // failed page, so it re-shows the error layout and consumes the flag.
            if (errorShown) {
                errorShown = false;
                showErrorLayout();
            } else {
                showWebLayout();
            }

            super.onPageFinished(view, url);
        }

        // Callback when page loading started.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            new StringBuilder().append("onPageStarted:,mUrl:").append(baseUrl).append(",url:").append(url);
            if (null != url) {
                // Only the complaint URL itself is timed; loads of other URLs get no timer and
                // skip the super call.
                if (url.equals(baseUrl)) {
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, so it only posts a message and leaves view
                            // work to the handler.
                            handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
                        }
                    };
                    // First run after LOAD_TIMEOUT_MS, then again every 1 ms until onPageFinished
                    // or onLoadTimeout cancels the timer.
                    timer.schedule(task, LOAD_TIMEOUT_MS, 1);
                    super.onPageStarted(view, url, favicon);
                }
            }
        }

        // Callback when loading data error occurs.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
            super.onReceivedError(view, request, errorResponse);
            // Mark it as error and display the error page.
            errorShown = true;
            showErrorLayout();
        }

        // Callback when loading SSL data error occurs.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            new StringBuilder().append("WEBVIEW onReceivedSslError error=").append(error);
            SslErrorHelper.handleSslError(view, handler, error);
        }

        // Callback when the page is redirected.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL, including null, stops the WebView from navigating by
            // itself; non-null links go to AppDetailNavigator.openUri.
            if (null == url) {
                return true;
            }
            AppDetailNavigator.openUri(ContentComplaintWebActivity.this, url);
            return true;
        }
    };

    /**
     * JavaScript is enabled below because loadContent exposes a ContentComplaintJs object to the
     * page.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void initViews() {
        errorLayout = (RelativeLayout) findViewById(R.id.error_page);
        View settingsBtn = (Button) findViewById(R.id.btn_settings);
        View refreshBtn = (LinearLayout) findViewById(R.id.refresh_btn);
        // Both buttons belong to the error page and may be missing from the layout, so they are
        // null-checked; progressBar and mWebView are not.
        if (refreshBtn != null) {
            refreshBtn.setOnClickListener(this);
        }
        if (null != settingsBtn) {
            settingsBtn.setOnClickListener(this);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_horizontal);
        progressBar.setVisibility(View.VISIBLE);
        mWebView = (SafeWebView) findViewById(R.id.my_webview);
        mWebView.setWebViewClient(webViewClient, false);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                new StringBuilder().append("onProgressChanged:").append(progressEnabled);

                // The bar shows only while loading is below 100% and the first page has not
                // finished yet; at 100%, or once progressEnabled is false, it is hidden.
                if (newProgress != 100 && progressEnabled) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResult and returns true, so the WebView waits
                // for that result instead of cancelling the chooser.
                mFilePathCallback = callback;
                launchImagePicker();
                return true;
            }
        });

        // Set the background color.
        applyWebViewBackground();

        // Text zoom is fixed at 100 percent so that the page ignores the system font scale.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setTextZoom(100);

    }

    /**
     * Builds the complaint URL from GrsUrlManager.getContentComplainUrl() plus a lang query. For
     * example, Chinese with region "TW" gives "?lang=zh-tw", an empty region gives "zh-cn",
     * Tibetan ("bo") gives "bo-cn", and any other language gives "en-us".
     */
    private String buildComplainUrl() {
        // Build the URL with language.
        String lang = Locale.getDefault().getLanguage();
        StringBuilder sb = new StringBuilder();
        sb.append("?lang=");
        if (Locale.CHINESE.getLanguage().equals(lang)) {
            // Region is lower-cased with Locale.US so that the result does not depend on
            // locale-specific case rules.
            String langCode = I18nManager2.getLanguageRegion().toLowerCase(Locale.US);
            sb.append("zh-")
                    .append(
                            TextUtils.isEmpty(langCode) ?
                                    "cn" : langCode);
        } else if ("bo".equals(lang)) {
            sb.append("bo-cn");
        } else {
            sb.append("en-us");
        }
        return GrsUrlManager.getContentComplainUrl() + sb.toString();
    }

    /**
     * Start activity.
     */
    public static void launch(Activity activity, String complaintContentType, NotificationInfo info) {
        // A null activity ends the call without starting anything; a null info just leaves the
        // complaint_info extra out.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ContentComplaintWebActivity.class);
        intent.putExtra(EXTRA_SERVICE_COUNTRY, FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        intent.putExtra(EXTRA_COMPLAINT_SUB_SCENE_ID, complaintContentType);
        if (info != null) {
            intent.putExtra("complaint_info", info);
        }
        ActivityNavigator.startActivity(activity, intent);
    }

    private void showWebLayout() {
        mWebView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Set the background of WebView.
     */
    public final void applyWebViewBackground() {
        Context context = this;
        if (ActivityUtils.isDarkThemeActive(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mWebView.getSettings()
                        .setForceDark(WebSettings.FORCE_DARK_ON);
            }
            mWebView.setBackgroundColor(Color.BLACK);
        } else {
            mWebView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.main_bg));
        }
    }

    public void applyNoTitleBarTheme() {
        // Looks the first theme up by name; when it is absent, the identifier is 0 and the
        // DeviceDefault fallback is tried. setTheme runs only for a non-zero id, and onCreate
        // calls this before setContentView so that the theme applies to the inflated layout.
        int t = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        noTitleBarTheme = t != 0;
        if (!this.noTitleBarTheme) {
            t = Resources.getSystem().getIdentifier("@android:style/Theme.DeviceDefault.Light.NoActionBar", null,
                    null);
        }
        if (t != 0) {
            setTheme(t);
        }
    }

    /**
     * Adds the layout padding offsets to the web view's current start and end margins. Each call
     * adds to the result of the previous one, so it runs once, from onCreate.
     */
    public final void adjustWebViewMargin() {
        View webView = findViewById(R.id.my_webview);
        ScreenUiHelper.setViewLayoutMargin(webView,
                ScreenUtils.getMarginStart(webView) + ScreenUiHelper.getLayoutPaddingOffsetStart(this),
                ScreenUtils.getMarginEnd(webView) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this));
    }

    /**
     * Runs on the handler thread after MSG_LOAD_TIMEOUT. Below 100% progress it posts
     * MSG_SHOW_ERROR and stops the timer; a completed page leaves the timer to onPageFinished.
     */
    public final void onLoadTimeout() {
        if (null != mWebView) {
            if (mWebView.getProgress() < 100) {
                handler.sendEmptyMessage(MSG_SHOW_ERROR);
                if (null != timer) {
                    timer.cancel();
                    timer.purge();
                }
            }
        }
    }

    /**
     * Always adds the seven link and source fields. Sub-scene "5" also adds app name, id and icon,
     * and "3" adds the content fields, with contentTitle taken from getAppName and appId from
     * getContentAppId. Values can be null, which HashMap accepts.
     */
    public final Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        if ("5".equals(complaintSubSceneId)) {
            params.put("appName", complaintInfo.getAppName());
            params.put("appId", complaintInfo.getAppId());
            params.put("appIcon", complaintInfo.getAppIcon());
        } else if ("3".equals(complaintSubSceneId)) {
            params.put("contentTitle", complaintInfo.getAppName());
            params.put("contentId", complaintInfo.getContentId());
            params.put("contentText", complaintInfo.getContentText());
            params.put("appId", complaintInfo.getContentAppId());
        }
        params.put("packageName", complaintInfo.getPackageName());
        params.put("pageLink", complaintInfo.getPageLink());
        params.put("launchLink", complaintInfo.getLaunchLink());
        params.put("startSrc", complaintInfo.getStartSrc());
        params.put("extendLaunchLink", complaintInfo.getExtendLaunchLink());
        params.put("extendCurrentLink", complaintInfo.getExtendCurrentLink());
        params.put("extendStartSrc", complaintInfo.getExtendStartSrc());
        return params;
    }

    /**
     * Returns null when the picker was not confirmed or returned no intent. A WebView file chooser
     * treats a null value as a cancelled choice.
     */
    public final Uri[] parseFileChooserResult(int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (intent == null) {
            return null;
        }
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        // Multiple selection arrives as ClipData, one Uri per item. For example, three picked
        // images give a three-element array.
        if (clipData != null) {
            results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                results[i] = clipData.getItemAt(i)
                        .getUri();
            }
        }
        // A data string replaces any ClipData result with a single Uri, so it wins when both are
        // present.
        if (dataString != null) {
            results = new Uri[] {Uri.parse(dataString)};
        }
        if (results != null) {
            // Each URI failing FileUtils2.isValidExternalUri becomes an empty Uri in its slot, so
            // the array length still matches the selection. For example, with three items and the
            // second invalid, the result holds valid, empty, valid.
            for (int i = 0; i < results.length; i++) {
                if (!FileUtils2.isValidExternalUri(results[i])) {
                    results[i] = Uri.parse("");
                }
            }
        }
        return results;
    }

    /**
     * Holds the activity only through a WeakReference so that queued or delayed messages do not
     * keep a finished activity alive; messages arriving after collection are dropped.
     */
    public static class WebViewHandler extends Handler {
        public final WeakReference<ContentComplaintWebActivity> activityRef;

        public WebViewHandler(ContentComplaintWebActivity activity) {
            activityRef = new WeakReference<ContentComplaintWebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContentComplaintWebActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.routeMessageToAction(msg);
        }
    }

    public final void routeMessageToAction(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                showErrorLayout();
                break;
            case MSG_LOAD_CONTENT:
                loadContent();
                break;
            case MSG_LOAD_TIMEOUT:
                onLoadTimeout();
                break;
            default:
                break;
        }
    }

    /**
     * Deserialising the extra can throw. In that case, and when the extra is not a
     * NotificationInfo, complaintInfo keeps its empty default, and complaintSubSceneId may stay
     * null.
     */
    public final void parseIntent(SafeIntent requestIntent) {
        try {
            complaintSubSceneId = requestIntent.getStringExtra(EXTRA_COMPLAINT_SUB_SCENE_ID);
            Serializable infoData = requestIntent.getSerializableExtra("complaint_info");
            if (infoData instanceof NotificationInfo) {
                this.complaintInfo = (NotificationInfo) infoData;
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "Serializable Exception");
        }
    }

    public final void hideErrorLayout() {
        if (null != errorLayout) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void hideActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    /**
     * Inflates the app bar stub, wires the back arrow to finish, and sets the title text; resId -1
     * clears the title instead.
     */
    public void initTitleBar(int resId) {
        Context context = this;
        if (noTitleBarTheme) {
            com.huawei.fastapp.app.utils.StatusBarUtils.setBarColors(this, R.color.main_bg, R.color.main_bg);
        }
        ViewStub titleBarStub = (ViewStub) findViewById(R.id.htarmor_appbar);
        if (titleBarStub != null) {
            titleBarStub.inflate();
        }
        ImageView backBtn = (ImageView) findViewById(R.id.hap_back);
        if (backBtn != null) {
            UiHelper.applyStartMargin(backBtn, context);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setImageResource(R.drawable.arrow_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView title = (HwTextView) findViewById(R.id.htarmo_bar_title);
        if (title != null) {
            if (resId == -1) {
                title.setText(null);
            } else {
                title.setText(resId);
                // Scales the title text between the two dimension bounds according to the current
                // font scale.
                TextViewUtils.setTextSizeByScale(context, title,
                        this.getResources().getDimension(R.dimen.applmoduel_bar_scale_max_height_21),
                        this.getResources().getDimension(R.dimen.applmoduel_bar_scale_min_height_25));
            }
        }
        // Padding is applied to the toolbar's parent only on the first call, because onNewIntent
        // calls this method again and the padding would otherwise be applied twice.
        if (!titleInitialized) {
            titleInitialized = true;
            LinearLayout toolBar = (LinearLayout) findViewById(R.id.toolbar_phone);
            ViewParent parent = toolBar.getParent();
            if (parent instanceof View) {
                ScreenUiHelper.setViewLayoutPadding((View) parent);
            }
        }
        hideActionBar();
    }

    @Override
    public void onClick(View view) {
        // Refresh hides the error page and reloads through MSG_LOAD_CONTENT after 200 ms. Settings
        // opens the system settings screen, and a missing settings activity is ignored.
        if (R.id.refresh_btn == view.getId()) {
            hideErrorLayout();
            handler.sendEmptyMessageDelayed(MSG_LOAD_CONTENT, 200);
        } else if (R.id.btn_settings == view.getId()) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityNavigator.startActivity(this, intent);
            } catch (ActivityNotFoundException ignored) {
                // do nothing.
            }
        }
    }

    public final void launchImagePicker() {
        // Picks from external images with multiple selection allowed; the result returns to
        // onActivityResult under REQUEST_CODE_FILE_CHOOSER.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            ActivityNavigator.startActivityForResult(this, intent,
                    REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // do nothing.
        }
    }

    /**
     * Also hides the progress bar so that it does not stay over the error page.
     */
    public final void showErrorLayout() {
        this.progressBar.setVisibility(View.GONE);
        this.mWebView.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        // With no pending callback, such as after a recreated activity, the result has nowhere to
        // go and is dropped.
        if (mFilePathCallback == null) {
            FastLogUtils.iF(LOG_TAG, "mFilePathCallback null");
            return;
        }
        Uri[] results = parseFileChooserResult(resultCode, intent);
        // Each callback is delivered exactly once and then cleared, so the next chooser request
        // starts fresh.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Theme setup runs before super.onCreate so that it is in place when the window is
        // created.
        DisplayThemeUtil.initTheme();
        DisplayThemeUtil.applyThemeToActivity(this);
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(R.color.main_bg);
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        displayCutoutHelper.setDisplayCutoutMode(this, 1);
        applyNoTitleBarTheme();
        // Layout inflation can fail with an InflateException; the activity then finishes instead
        // of running on without views.
        try {
            setContentView(R.layout.hap_content_complaint);
        } catch (InflateException e) {
            FastLogUtils.eF(LOG_TAG, "Inflate webview throw Exception finish");
            finish();
            return;
        }
        SafeIntent requestIntent = new SafeIntent(getIntent());
        // Intents carrying the test extra end the activity before any of their data is read.
        if (ActivityUtils.hasTestExtra(requestIntent)) {
            FastLogUtils.eF(LOG_TAG, "hasParseException finish");
            ActivityUtils.finishActivity(this);
            return;
        }
        // The intent is parsed before loadContent because buildRequestParams reads
        // complaintSubSceneId and complaintInfo. initViews must also precede loadContent, which
        // uses mWebView and errorLayout.
        parseIntent(requestIntent);
        baseUrl = buildComplainUrl();
        initTitleBar(R.string.content_complaint_title);
        initViews();
        loadContent();
        adjustWebViewMargin();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not parsed, so the earlier sub-scene and complaint info are
        // reused. Cancelling the timer and resetting the flags makes loadOrReloadPage issue a
        // fresh loadUrl with progress display and timeout.
        if (intent != null && !ActivityUtils.hasTestExtra(intent)) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            pageLoaded = false;
            errorShown = false;
            progressEnabled = true;
            initTitleBar(R.string.content_complaint_title);
            initViews();
            loadContent();
            return;
        }
        // A null intent or one with the test extra finishes the activity.
        ActivityUtils.finishActivity(this);
        FastLogUtils.eF(LOG_TAG, "hasParseException finish");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            FastLogUtils.eF(LOG_TAG, "android.R.id.home finish");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @RequiresApi(api = 29)
    public void onResume() {
        super.onResume();
        // onResume can run after onCreate finished early, before initViews assigned the web view,
        // so a null mWebView is skipped.
        if (mWebView == null) {
            return;
        }
        applyWebViewBackground();
    }

    public final void loadContent() {
        // Without a network, the error page shows at once and no load or timer is started; the
        // refresh button retries through MSG_LOAD_CONTENT.
        if (!DeviceUtils3.isNetworkAvailable(this)) {
            mWebView.setVisibility(View.GONE);
            showErrorLayout();
        } else {
            hideErrorLayout();
            mWebView.setVisibility(View.VISIBLE);
            Map<String, String> params = buildRequestParams();
            SafeGetUrl url = new SafeGetUrl(mWebView);
            // A new bridge is built from the current parameters and registered under
            // "complainJSInterface" on every load, replacing the previous object under that name.
            ContentComplaintJs complaintJs = new ContentComplaintJs(this, complaintSubSceneId, params, url);
            mWebView.addJavascriptInterface(complaintJs, "complainJSInterface");
            loadOrReloadPage();
        }
    }

    /**
     * The first call loads the freshly built complaint URL and sets pageLoaded; later calls, such
     * as from refresh, reload the current page instead.
     */
    public final void loadOrReloadPage() {
        if (pageLoaded) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(buildComplainUrl());
            pageLoaded = true;
        }
    }
}
