/*
 * Shows a profile web page inside an activity proxy. start packs the page name and URL into an
 * intent. onCreate fills the title map, inflates the layout, configures the WebView, reads the
 * extras, sets up the title bar and loads the URL on the UI thread only when
 * UrlSafetyChecker.isSafeUrl accepts it. Later navigation goes through ProfileWebViewClient, and
 * the "profileProxy" JavaScript bridge calls back into the ProfilePageCallback methods here.
 */
package com.huawei.ascf.framework.capability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.widget.ProfileJavascriptInterface;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.app.page.web.AscfWebView;
import com.huawei.ascf.framework.app.ui.LoadImmersive;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;
import com.huawei.ascf.framework.control.container.proxy.ActivityProxy;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.fastapp.UrlSafetyChecker;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * ProfileWebViewActivity
 *
 */
public class ProfileWebViewActivity extends BaseAscfActivityProxy implements ProfileJavascriptInterface.ProfilePageCallback {
    private static final String TAG = "ProfileWebViewActivity";

    public static final String URL = "url";

    public static final String PAGE_NAME = "pageName";

    public static final String PAGE_NAME_DETAIL_MORE_INFO = "DETAIL_MORE_INFO";

    public static final String PAGE_NAME_DETAIL_RELATION_SERVICE = "relationMetaService";

    /**
     * DETAIL maps to an empty title in pageNameMap, so setTitle leaves the layout's title text
     * unchanged for it.
     */
    public static final String PAGE_NAME_DETAIL = "DETAIL";

    private String mUrl;

    private String mPageName;

    private AscfWebView mAscfWebView;

    private ProfileJavascriptInterface mJsInterface;

    /**
     * Compared with 102 in setTitleBarHeight; any other value keeps the status-bar top margin.
     */
    private int windowMode = 0;

    /**
     * Maps the PAGE_NAME extra to the title text; initPageNameMap rebuilds it in onCreate.
     */
    public Map<String, String> pageNameMap = new HashMap<>();

    // Define constants related to email.
    private static final String EMAIL_TAG = "mailto:";

    private int windowWidth = 0;

    public ProfileWebViewActivity(Activity activity) {
        super(activity);
    }

    /**
     * Must run before setTitle and loadView, which read mPageName and mUrl.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(URL);
        mPageName = intent.getStringExtra(PAGE_NAME);
    }

    /**
     * Needs the layout already set so that findViewById finds the WebView. JavaScript and DOM
     * storage stay on for the page and bridge; file, content, geolocation and database access are
     * turned off.
     */
    private void initView() {
        mAscfWebView = (AscfWebView) findViewById(R.id.profile_web_view);
        mAscfWebView.getSettings().setJavaScriptEnabled(true); // 启用javascript
        mAscfWebView.getSettings().setDomStorageEnabled(true); // DOM Storage
        mAscfWebView.getSettings().setLoadWithOverviewMode(true);
        mAscfWebView.getSettings().setUseWideViewPort(true);
        mAscfWebView.getSettings().setAllowFileAccess(false); // 禁止访问本地文件
        mAscfWebView.getSettings().setAllowContentAccess(false); // 禁止访问内容提供程序内容
        mAscfWebView.getSettings().setGeolocationEnabled(false); // 禁止获取地理位置
        mAscfWebView.getSettings().setDatabaseEnabled(false); // 禁止Web数据库缓存
        mAscfWebView.setBackgroundColor(getActivity().getColor(R.color.profile_activity_browser_bg));
        mJsInterface = new ProfileJavascriptInterface(getActivity(), this);
        // Pages can reach mJsInterface as "profileProxy", and its calls come back to this proxy
        // through the ProfilePageCallback methods.
        mAscfWebView.addJavascriptInterface(mJsInterface, "profileProxy");
        mAscfWebView.setWebViewClient(new ProfileWebViewClient(this));
    }

    /**
     * The load is posted to the UI thread; a URL the checker rejects is only logged, and the page
     * stays empty.
     */
    private void loadView() {
        ThreadUtil.runOnUiThread(
                () -> {
                    // 白名单检查
                    if (UrlSafetyChecker.isSafeUrl(mUrl)) {
                        mAscfWebView.loadUrl(mUrl); // 检查通过则加载
                    } else {
                        AscfTrace.e(TAG, "url is not safe", false);
                    }
                });
    }

    /**
     * Wires the back button like onBackPressed. A title is set only when pageNameMap has non-empty
     * text for mPageName; DETAIL, an unknown or a null page name keeps the default. titleBack and
     * tvTitle are used here, so initTitle must run first.
     */
    private void setTitle() {
        setTitleBarHeight();
        titleBack.setOnClickListener(
                v -> {
                    if (mAscfWebView != null && mAscfWebView.canGoBack()) {
                        mAscfWebView.goBack();
                    } else {
                        finish();
                    }
                });

        if (!TextUtils.isEmpty(pageNameMap.get(mPageName))) {
            tvTitle.setText(pageNameMap.get(mPageName));
        }
        titleBack.setVisibility(View.VISIBLE);
    }

    /**
     * The status-bar height is applied as a top margin only when the title layout uses
     * LinearLayout params; otherwise the layout is left as it is.
     */
    private void setTitleBarHeight() {
        int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
        // no top margin in window mode 102
        if (102 == windowMode) {
            statusBarHeight = 0;
        }
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = statusBarHeight;
            titleLayout.setLayoutParams(layoutParams);
        }
    }

    // Opens a profile page with the given page name and URL.
    public static void start(Context context, String pageName, String url) {
        // If ActivityProxyHelper.newIntent returns null, nothing is started.
        Intent intent = ActivityProxyHelper.newIntent(context, ProfileWebViewActivity.class);
        if (intent != null) {
            intent.putExtra(URL, url);
            intent.putExtra(PAGE_NAME, pageName);
            ActivityUtil.startActivity(context, intent);
        }
    }

    /**
     * Clears the map first so that a recreated page holds only the current entries; the titles are
     * read from the framework context's resources.
     */
    public void initPageNameMap() {
        pageNameMap.clear();
        Context context = AscfFramework.getContext();
        pageNameMap.put(PAGE_NAME_DETAIL, "");
        pageNameMap.put(PAGE_NAME_DETAIL_RELATION_SERVICE,
                context.getString(R.string.profile_relation_with_tourist_service));
        pageNameMap.put(PAGE_NAME_DETAIL_MORE_INFO, context.getString(R.string.profile_more_info));
    }

    @Override
    public void onBackPressed() {
        if (mAscfWebView != null && mAscfWebView.canGoBack()) {
            mAscfWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The order matters: setContentView before initView, initTitle before setTitle, and
     * getIntentData before setTitle and loadView. Night mode follows the system setting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        LoadImmersive.setTranslucentStatusBar(getWindow());
        AscfTrace.i(TAG, "onCreate");
        initPageNameMap();
        setContentView(R.layout.profile_activity_webview);
        initView();
        initTitle();
        getIntentData();
        setTitle();
        loadView();

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        if (mAscfWebView != null) {
            mAscfWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onH5ClickChildrenPage(String pageName, String url) {
        AscfTrace.d(TAG, "onH5ClickChildrenPage called, pageName: " + pageName + ", url: " + url);
        // 如果url为空，放行
        if (url == null || url.isEmpty()) {
            return true;
        }
        // 拦截
        start(getActivity(), pageName, url);
        return false;
    }

    @Override
    public void onOpenAtomicService(String distributionId) {
        AscfTrace.d(TAG, "openAtomicService called, packageName: " + distributionId);
        String appId = LaunchOptions.getAppId(distributionId);
        AscfFramework.startLoadPackage(getActivity(), appId, null);
    }

    @Override
    public void onReportOperClickEvent(String funcId) {
        // Only logs the function id.
        AscfTrace.d(TAG, "reportOperClickEvent called, funcId: " + funcId);
    }

    /**
     * Holds the proxy weakly, so the WebView's client does not keep a strong reference to it.
     */
    private static class ProfileWebViewClient extends WebViewClient {
        private Reference<ProfileWebViewActivity> activityRef;

        public ProfileWebViewClient(ProfileWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            ActivityProxy proxy = activityRef.get();
            if (proxy == null) {
                AscfTrace.e(TAG, "activity is null", false);
                return true;
            }

            // 白名单校验
            if (UrlSafetyChecker.isSafeUrl(url)) {
                return super.shouldOverrideUrlLoading(webView, url); // 校验通过继续加载
            }

            if (url.startsWith(EMAIL_TAG)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(proxy.getActivity(), intent);
            }
            // 否则提示安全风险
            AscfTrace.w(TAG, "Blocked URL loading for security: " + url);
            return true;
        }
    }

}
