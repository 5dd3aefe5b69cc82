/*
 * Exposes the system.webview module to scripts: loadUrl opens http, https or scheme-less addresses
 * in WebViewActivity or as an in-app page, while the custom tabs methods target the browser
 * package named by BROWSER_NAME. Each entry that opens a page first asks ForegroundStartChecker,
 * then proLoadUrl or proLoadCustomTabsUrl parses the JSON parameter, rejects addresses
 * DomainRestrictHelper restricts, builds the intent and reports through notifySuc or notifyFail.
 * preloadCustomTabsUrl binds the custom tabs service; its connection callback stores mClient,
 * warms the browser and primes a cached session through getSession, so mClient, mCustomTabsSession
 * and mServiceConnection persist across calls.
 */
package com.huawei.fastapp.api.module.webview;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.CloudTestAnalyzer;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ViewConfig;
import com.huawei.fastapp.WebEventReporter;
import com.huawei.fastapp.WebUrlRecorder;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

@com.huawei.quickapp.annotations.Module(name = "system.webview", registerType = BatchMode.BATCH)
public class WebViewModule extends QAModule {
    /**
     * Package that receives custom tabs intents, version lookups and the service binding;
     * getCCTVersion yields 0 when it is not installed.
     */
    private static final String BROWSER_NAME = "com.huawei.browser";

    /**
     * Optional boolean in the loadUrl JSON; proLoadUrl defaults it to true when absent.
     */
    private static final String KEY_SHOW_LOADING_DIALOG = "showloadingdialog";

    /**
     * Optional boolean in the loadUrl JSON; proLoadUrl defaults it to false when absent.
     */
    private static final String KEY_ALLOW_THIRD_PARTY_COOKIES = "allowthirdpartycookies";

    private static final String TAG = "SystemWebViewModule";

    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME = "rpk_load_package";
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_TITLE = "app_title";
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_APP_PATH = "app_path";
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_ICON_URL = "app_icon_url";

    /**
     * Maps the current process name to the digit appended to the transparent activity class name
     * in getCustomMenuItemIntent; a process not listed here gets no menu-item target.
     */
    private static final Map<String, String> PROCESS_MAP = new HashMap<String, String>(6) {
        {
            put(PackageNameUtil.LAUNCHER_PACKAGE_0, "0");
            put(PackageNameUtil.LAUNCHER_PACKAGE_1, "1");
            put(PackageNameUtil.LAUNCHER_PACKAGE_2, "2");
            put(PackageNameUtil.LAUNCHER_PACKAGE_3, "3");
            put(PackageNameUtil.LAUNCHER_PACKAGE_4, "4");
            put(PackageNameUtil.LAUNCHER_PACKAGE_5, "5");
        }
    };
    /**
     * Translates the userAgent option into the integer sent as the user agent extra; "PC_MODE"
     * becomes 2, and an unlisted string yields null, so no extra is added.
     */
    private static final Map<String, Integer> UA_MAP = new HashMap<String, Integer>(4) {
        {
            put("ANDROID_MODE", 1);
            put("PC_MODE", 2);
            put("IPHONE_MODE", 3);
            put("PAD_MODE", 4);
        }
    };
    /**
     * Consulted before any address is opened or preloaded.
     */
    private DomainRestrictHelper webRestrictHelper = new DomainRestrictHelper();
    /**
     * Set when the custom tabs service connects, cleared on disconnect, failed bind or rebind;
     * getSession returns null while it is null.
     */
    private CustomTabsClient mClient;
    /**
     * Created lazily by getSession and reused until the client is found null.
     */
    private CustomTabsSession mCustomTabsSession;
    /**
     * Kept so the next bindCustomTabsService call can unbind the previous connection first.
     */
    private CustomTabsServiceConnection mServiceConnection;

    /**
     * loadUrl | 加载一个url，使用系统WebView进行加载
     *
     * @param param request parameters
     * @param callback result callback
     */
    @JSMethod(promise = false, target = "system.webview", targetType = TargetType.MODULE)
    public void loadUrl(String param, final JSCallback callback) {
        WXSDKInstance qaSdkInstance = mQASDKInstance;
        if (qaSdkInstance == null) {
            notifyFail("mQASDKInstance is null.", callback);
            return;
        }

        // In prefetch mode the call returns without invoking the callback, so nothing opens while
        // the instance is only being preloaded.
        if (qaSdkInstance.isPrefetchMode()) {
            return;
        }
        // The check answers through the lambda: null means bad arguments (logged, callback
        // untouched), false means the start is not allowed from the background (USER_REJECT, code
        // 201), true continues to proLoadUrl.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "loadUrl", true, (allowExecute) -> {
            if (allowExecute == null) {
                FastLogUtils.eF(TAG, "loadUrl para error.");
                return;
            }

            if (!allowExecute) {
                FastLogUtils.iF(TAG, "loadUrl background restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
                return;
            }

            proLoadUrl(param, callback);
        });
    }

    /**
     * Only binds and warms the browser; the result arrives later from the connection callback, so
     * the callback may be invoked after this method has returned, or here at once on parse,
     * restriction or bind failure.
     */
    @JSMethod(promise = false, target = "system.webview", targetType = TargetType.MODULE)
    public void preloadCustomTabsUrl(String param, final JSCallback callback) {
        String url = "";
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                url = jsonObject.getString("url");
            } catch (Exception e) {
                notifyFail("url param parse failed.", callback);
                return;
            }
        }

        // A restricted address is reported with error code 1001 and never bound or prefetched.
        if (webRestrictHelper.isUrlRestricted(url, 0)) {
            new StringBuilder().append("url is not support: ").append(url);
            WebEventReporter.reportWebError(url, 1001, "preloadCustomTabsUrl");
            notifyFail("url is not support.", callback);
            return;
        }
        // On a false result the client is cleared so getSession cannot hand out a session from an
        // earlier connection.
        boolean bindService = bindCustomTabsService(url, callback);
        if (!bindService) {
            mClient = null;
            notifyFail("Bind custom tabs service failed.", callback);
        }
    }

    /**
     * Validates param, instance, context and browser presence synchronously before the
     * asynchronous foreground check, so those failures are reported without any prompt.
     */
    @JSMethod(promise = false, target = "system.webview", targetType = TargetType.MODULE)
    public void loadCustomTabsUrl(String param, final JSCallback callback) {
        if (TextUtils.isEmpty(param)) {
            notifyFail("The param is null, please check.", callback);
            return;
        }

        if (null == mQASDKInstance) {
            notifyFail("Load custom url , mQASDKInstance is null.", callback);
            return;
        }

        Context context = mQASDKInstance.getContext();
        if (null == context) {
            notifyFail("Load custom url , context is null.", callback);
            return;
        }

        // A version of 0 means the browser package or its cct_extension_version metadata was
        // missing or unreadable, so custom tabs are refused.
        int cctVersion = getCCTVersion();
        if (cctVersion == 0) {
            notifyFail("Load url fail, can not find huawei browser.", callback);
            return;
        }

        // Same three-way answer as in loadUrl; on true the context captured above is passed on to
        // proLoadCustomTabsUrl.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "loadCustomTabsUrl", true, (allowExecute) -> {
            if (allowExecute == null) {
                FastLogUtils.eF(TAG, "loadCustomTabsUrl para error.");
                return;
            }

            if (!allowExecute) {
                FastLogUtils.iF(TAG, "loadCustomTabsUrl background restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
                return;
            }

            proLoadCustomTabsUrl(param, context, callback);
        });
    }

    /**
     * Runs off the UI thread and returns synchronously, for example {"cctVersion": 0} when the
     * browser is absent.
     */
    @JSMethod(promise = false, target = "system.webview", targetType = TargetType.MODULE, uiThread = false)
    public Map<String, Integer> getCustomTabsVersion() {
        Map<String, Integer> versionMap = new HashMap<>();
        versionMap.put("cctVersion", getCCTVersion());
        return versionMap;
    }

    /**
     * Never sets a cookie; every call fails with the same message.
     */
    @JSMethod
    public void setCookie(JSONObject setCookieParams, JSCallback callback) {
        notifyFail("setCookie is not support", callback);
    }

    private void notifySuc(String msg, final JSCallback callback) {
        if (null != callback) {
            callback.invoke(Result.builder().success(msg));
        }
    }

    private void notifyFail(String msg, final JSCallback callback) {
        if (null != callback) {
            callback.invoke(Result.builder().fail(msg));
        }
    }

    /**
     * Returns null only on JSONException, which proLoadCustomTabsUrl reports as an options error;
     * without an options object only title is filled and every other field keeps its ViewConfig
     * default.
     */
    private ViewConfig parseCustomTabsParam(String params) {
        ViewConfig viewConfig = new ViewConfig();
        try {
            JSONObject object = JSON.parseObject(params);
            // title carries the target address that proLoadCustomTabsUrl checks and launches; the
            // other fields below hold options, read back by assembleBuilder and
            // assembleIntentExtra under the same field names.
            viewConfig.title = object.getString("url");
            JSONObject options = object.getJSONObject("options");
            if (options == null) {
                return viewConfig;
            }
            // Boolean options stay null when absent, which the builder and extra code treat as
            // leaving the browser default untouched.
            viewConfig.dismissible = options.getBoolean("addDefaultShareMenuItem");
            viewConfig.url = options.getString("colorScheme");
            viewConfig.autoHide = options.getBoolean("isOpenAdFilter");
            viewConfig.enabled = options.getBoolean("isOpenBlockTrackingCookies");
            viewConfig.cancelable = options.getBoolean("showTitle");
            viewConfig.subtitle = options.getString("toolBarColor");
            viewConfig.visible = options.getBoolean("whenAboutBlankClose");
            viewConfig.clickable = options.getBoolean("enableUrlBarHiding");
            viewConfig.description = options.getString("navigationBarColor");
            String userAgent = options.getString("userAgent");
            if (!TextUtils.isEmpty(userAgent)) {
                // An unknown mode name stores null, so no user agent extra is sent.
                viewConfig.priority = UA_MAP.get(userAgent);
            }
            parseLaunchFlag(viewConfig, options);
            return viewConfig;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Splits launchFlag on commas and sets selected once any token equals newTask exactly;
     * "singleTop,newTask" sets it, but " newTask" with a leading space does not, since tokens are
     * not trimmed.
     */
    private void parseLaunchFlag(ViewConfig viewConfig, JSONObject options) {
        String launchFlag = options.getString("launchFlag");
        if (!TextUtils.isEmpty(launchFlag)) {
            String[] launchFlagArray = launchFlag.split(",");
            for (String flag : launchFlagArray) {
                if ("newTask".equals(flag)) {
                    viewConfig.selected = true;
                    break;
                }
            }
        }
    }

    /**
     * Order matters: parse, require a url, check restriction, apply builder options, build, then
     * write extras onto the built intent before launching.
     */
    void proLoadCustomTabsUrl(String params, Context context, final JSCallback callback) {
        ViewConfig viewConfig = parseCustomTabsParam(params);
        if (viewConfig == null) {
            notifyFail("Parse options error, please check options.", callback);
            return;
        }
        if (TextUtils.isEmpty(viewConfig.title)) {
            notifyFail("The param of 'url' is null, please check.", callback);
            return;
        }

        // Restricted addresses are still recorded and reported with code 1001 before failing.
        if (webRestrictHelper.isUrlRestricted(viewConfig.title, 0)) {
            new StringBuilder().append("url is not support: ").append(viewConfig.title);
            WebUrlRecorder.record(mQASDKInstance.getContext(), viewConfig.title);
            WebEventReporter.reportWebError(viewConfig.title, 1001, "loadCustomTabsUrl");
            notifyFail("url is not support.", callback);
            return;
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Builder options must be applied before build(); extras can only be added to the
        // resulting intent afterwards.
        assembleBuilder(viewConfig, builder);
        CustomTabsIntent customTabsIntent = builder.build();
        assembleIntentExtra(viewConfig, customTabsIntent);
        try {
            // Pins the intent to the browser; if that throws, the intent stays without an explicit
            // package.
            customTabsIntent.intent.setPackage(BROWSER_NAME);
        } catch (IllegalArgumentException e) {
            // Launch without an explicit package
        }
        // setFlags replaces the intent's whole flag set with FLAG_ACTIVITY_NEW_TASK when newTask
        // was requested.
        if (viewConfig.selected) {
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // The address is recorded only after launchUrl returns; any exception from parsing or
            // starting is reported as an invalid url and no success follows.
            customTabsIntent.launchUrl(context, Uri.parse(viewConfig.title));
            WebUrlRecorder.record(mQASDKInstance.getContext(), viewConfig.title);
        } catch (Exception e) {
            notifyFail("Load url fail, url invalid.", callback);
            return;
        }
        notifySuc("load custom url success.", callback);
    }

    /**
     * Only non-null options produce extras; the ad filter option sends isOpenSafebrowsing=false
     * only for an explicit false, while true or absent adds nothing.
     */
    private void assembleIntentExtra(ViewConfig viewConfig, CustomTabsIntent customTabsIntent) {
        if (viewConfig.autoHide != null && !viewConfig.autoHide) {
            customTabsIntent.intent.putExtra("isOpenSafebrowsing", false);
        }
        if (viewConfig.enabled != null) {
            customTabsIntent.intent.putExtra("isOpenBlockTrackingCookies", viewConfig.enabled);
        }
        // It is used to control whether loading about:blank page
        if (viewConfig.visible != null) {
            customTabsIntent.intent.putExtra("com.huawei.browser.when_about_blank_close", viewConfig.visible);
        }
        // It is used to set different mobile phone UA modes.
        if (viewConfig.priority != null) {
            customTabsIntent.intent.putExtra("com.huawei.browser.user_agent", viewConfig.priority);
        }
    }

    /**
     * Colors are resolved through QAResourceUtils.getColor; the boolean options act only when
     * explicitly true, so false and absent behave alike.
     */
    private void assembleBuilder(ViewConfig viewConfig, CustomTabsIntent.Builder builder) {
        if (!TextUtils.isEmpty(viewConfig.subtitle)) {
            builder.setToolbarColor(QAResourceUtils.getColor(viewConfig.subtitle));
        }
        if (!TextUtils.isEmpty(viewConfig.description)) {
            builder.setNavigationBarColor(QAResourceUtils.getColor(viewConfig.description));
        }
        if (viewConfig.cancelable != null && viewConfig.cancelable) {
            builder.setShowTitle(true);
        }
        if (viewConfig.dismissible != null && viewConfig.dismissible) {
            builder.addDefaultShareMenuItem();
        }
        if (viewConfig.clickable != null && viewConfig.clickable) {
            builder.enableUrlBarHiding();
        }
        if (!TextUtils.isEmpty(viewConfig.url)) {
            // Names map to 0, 1 and 2, the system, light and dark values CustomTabsIntent defines;
            // any other string leaves the scheme unset.
            switch (viewConfig.url) {
                case "COLOR_SCHEME_SYSTEM":
                    builder.setColorScheme(0);
                    break;

                case "COLOR_SCHEME_LIGHT":
                    builder.setColorScheme(1);
                    break;

                case "COLOR_SCHEME_DARK":
                    builder.setColorScheme(2);
                    break;

                default:
                    break;
            }
        }
        // If decoding the close icon runs out of memory, the tab opens with the browser's default
        // close button.
        try {
            builder.setCloseButtonIcon(
                BitmapFactory.decodeResource(mQASDKInstance.getContext().getResources(), R.drawable.close_icon_normal));
        } catch (OutOfMemoryError ignored) {
        }

        // The custom menu item and exit animations are applied on every launch regardless of
        // options.
        assembleCustomMenuItem(builder);
        builder.setExitAnimations(mQASDKInstance.getContext(), 0, 0);
    }

    /**
     * Adds one menu item titled from common_menu_item whose PendingIntent, created mutable, wraps
     * the intent built by getCustomMenuItemIntent.
     */
    private void assembleCustomMenuItem(CustomTabsIntent.Builder builder) {
        String menuItemTitle = mQASDKInstance.getContext().getString(R.string.common_menu_item);
        Intent customMenuItemIntent = getCustomMenuItemIntent();
        builder.addMenuItem(menuItemTitle, ActivityUtils.getActivityPendingIntent(mQASDKInstance.getContext(), 0,
            customMenuItemIntent, 0, PendingIntent.FLAG_MUTABLE));
    }

    /**
     * Reads cct_extension_version from the browser's application metadata, defaulting to 0; a
     * missing package or any runtime error such as absent metadata also yields 0.
     */
    private int getCCTVersion() {
        int version = 0;
        try {
            version = mQASDKInstance.getContext()
                .getPackageManager()
                .getApplicationInfo(BROWSER_NAME, PackageManager.GET_META_DATA)
                .metaData.getInt("cct_extension_version", 0);
            new StringBuilder().append("cct_extension_version ").append(version);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException.").append(e.getMessage());
        }
        return version;
    }

    /**
     * Parse errors are swallowed, leaving webUrl empty, so malformed JSON fails with the same
     * message as an empty param.
     */
    void proLoadUrl(String params, JSCallback callback) {
        CloudTestAnalyzer.logPageStart(mQASDKInstance);
        String webUrl = "";
        boolean isOpenThirdPartyCookie = false;
        boolean showLoadingDialog = true;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject paramsObj = JSON.parseObject(params);

                webUrl = paramsObj.getString("url");
                Boolean isOpenThirdCookieObj = paramsObj.getBoolean(KEY_ALLOW_THIRD_PARTY_COOKIES);
                if (isOpenThirdCookieObj != null) {
                    isOpenThirdPartyCookie = isOpenThirdCookieObj;
                }
                Boolean showLoadingDialogObj = paramsObj.getBoolean(KEY_SHOW_LOADING_DIALOG);
                if (showLoadingDialogObj != null) {
                    showLoadingDialog = showLoadingDialogObj;
                }
            } catch (Exception ignored) {
            }
        }

        // Checked before the context so a missing url is always the first reported failure.
        if (TextUtils.isEmpty(webUrl)) {
            notifyFail("The param is null, please check.", callback);
            return;
        }

        Context context = mQASDKInstance.getContext();
        if (null == context) {
            notifyFail("Context is null.", callback);
            return;
        }

        // Check whether the web url is restricted, restricted will not open.
        if (webRestrictHelper.isUrlRestricted(webUrl, 0)) {
            new StringBuilder().append("url is restrict: ").append(webUrl);
            WebUrlRecorder.record(context, webUrl);
            WebEventReporter.reportWebError(webUrl, 1001, "loadUrl");
            notifyFail("Url is not support.", callback);
            return;
        }

        // Addresses that invoke a script function the helper flags for loadUrl are refused.
        if (webRestrictHelper.isUnsupportedJsFunction(webUrl, "loadUrl")) {
            FastLogUtils.eF(TAG, "not support JS Function");
            notifyFail("not support JS Function", callback);
            return;
        }

        Uri uri = Uri.parse(webUrl);
        String scheme = uri.getScheme();

        if ("http".equalsIgnoreCase(scheme)
            || "https".equalsIgnoreCase(scheme)) {
            startWebViewActivity(scheme, context, uri, isOpenThirdPartyCookie, showLoadingDialog);
            notifySuc("load url success.", callback);
        } else if (TextUtils.isEmpty(scheme)) {
            // If the in-app navigation succeeds the web view is not started; otherwise the same
            // address falls back to the web view with http added.
            if (startInnerPageActivity(params)) {
                notifySuc("load url success.", callback);
                return;
            }
            startWebViewActivity(scheme, context, uri, isOpenThirdPartyCookie, showLoadingDialog);
            notifySuc("load url success.", callback);
        } else {
            notifyFail("Can't open webView, the url is illegal!", callback);
        }
    }

    /**
     * Reparses params, renames url to uri, marks isInRpkJump and pushes it through the navigation
     * setter; returns false when no setter is registered or the JSON has no url.
     */
    private boolean startInnerPageActivity(String params) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null && jsonObject.containsKey("url")) {
            String url = jsonObject.getString("url");
            jsonObject.remove("url");
            jsonObject.put("uri", url);
            if (QASDKEngine.getActivityNavBarSetter() != null) {
                jsonObject.put("isInRpkJump", true);
                return QASDKEngine.getActivityNavBarSetter().push(jsonObject.toString(), false);

            }
        }
        return false;
    }

    /**
     * A scheme-less address gets http as its scheme with the rest of the Uri kept, then is passed
     * with display and app details in the intent bundle.
     */
    private void startWebViewActivity(String scheme, Context context, Uri uri, boolean allThirdPartyCookies,
        boolean showLoadingDialog) {
        Uri.Builder builder = uri.buildUpon();
        if (TextUtils.isEmpty(scheme)) {
            builder.scheme("http");
        }
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", builder.build().toString());
        // App identity and title bar styling are added only for FastSDKInstance; other instances
        // open the page without them.
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
            bundle.putBoolean("intent_bundle_is_had_title_bar", true);
            bundle.putString("intent_bundle_title_bar_txt_color",
                instance.getDisplay().getTitleBarTextColor());
            bundle.putString("intent_bundle_title_bar_background_color",
                instance.getDisplay().getTitleBarBackgroundColor());
            bundle.putString("intent_bundle_app_name", instance.getPackageInfo().getName());
            bundle.putString("intent_bundle_app_package_name",
                instance.getPackageInfo().getPackageName());
            bundle.putString("intent_bundle_app_version_name",
                instance.getPackageInfo().getVersionName());
            bundle.putString("intent_bundle_app_source", JSON.toJSONString(
                AppModule.getSourceInfo(instance.getPackageInfo().getSource(), context,
                    instance.getPackageInfo().isFromShellApk())));
            bundle.putString("intent_bundle_instance_id", instance.getInstanceId());
            bundle.putInt("intent_bundle_enhanced_mode",
                instance.getDisplay().getEnhancedDisplayMode());
        }

        // These two flags are sent for every instance type.
        bundle.putBoolean("intent_bundle_all_third_party_cookies", allThirdPartyCookies);
        bundle.putBoolean("intent_bundle_show_loading_dialog", showLoadingDialog);
        intent.putExtras(bundle);
        ActivityNavigator.startContextActivity(context, intent);
    }

    /**
     * Any previous connection is unbound and all three fields cleared first, so only one
     * connection is held; an unbind on a connection that is no longer registered is logged and
     * ignored.
     */
    private boolean bindCustomTabsService(String url, JSCallback callback) {
        if (mServiceConnection != null) {
            try {
                mQASDKInstance.getContext().unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                FastLogUtils.eF(TAG, "unbind custom tabs service failed.");
            }
            mServiceConnection = null;
            mClient = null;
            mCustomTabsSession = null;
        }
        // The url and callback are captured so warm-up and prefetch happen only once the service
        // has actually connected.
        CustomTabsServiceConnection serviceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                mClient = customTabsClient;
                warmupAndLaunchUrl(url, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mClient = null;
            }
        };
        // Stored before binding so a later call can unbind it even if it never connects.
        mServiceConnection = serviceConnection;
        return CustomTabsClient.bindCustomTabsService(mQASDKInstance.getContext(), BROWSER_NAME, serviceConnection);
    }

    /**
     * Warms the browser, then either reports success at once for an empty url or asks the session
     * to prefetch it and reports that result.
     */
    private void warmupAndLaunchUrl(String url, JSCallback callback) {
        if (mClient != null) {
            mClient.warmup(0L);
        }

        if (TextUtils.isEmpty(url)) {
            notifySuc("Warm up browser success.", callback);
            return;
        }

        final CustomTabsSession session = getSession();
        // Without a session the callback is never invoked.
        if (session == null) {
            return;
        }
        // mayLaunchUrl is only a hint to prefetch; a false result is reported as failure.
        boolean success = session.mayLaunchUrl(Uri.parse(url), null, null);
        if (!success) {
            notifyFail("set may launch url failed.", callback);
            return;
        }
        notifySuc("Warm up browser and set may launch url success.", callback);
    }

    /**
     * Drops the cached session whenever the client is gone, so a reconnect creates a fresh one
     * with its own NavigationCallback.
     */
    private CustomTabsSession getSession() {
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(new NavigationCallback());
        }
        return mCustomTabsSession;
    }

    /**
     * Returns null when the instance is not a FastSDKInstance, the process is not in PROCESS_MAP,
     * or the activity class cannot be loaded.
     */
    private Intent getCustomMenuItemIntent() {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return null;
        }
        Intent customMenuItemIntent = new Intent(Intent.ACTION_MAIN);
        String processName = PackageNameUtil.getCurrentProcessName(mQASDKInstance.getContext());
        String processNum = PROCESS_MAP.get(processName);
        if (TextUtils.isEmpty(processNum)) {
            new StringBuilder().append("Current process is not fast app process, process name : ").append(processName);
            return null;
        }

        // A process mapped to "2" targets the class name ending in CustomTabsTransparentActivity2.
        String actionClassName = "com.huawei.fastapp.app.customtabs.CustomTabsTransparentActivity" + processNum;
        try {
            Class actionClass = Class.forName(actionClassName);
            customMenuItemIntent.setClass(mQASDKInstance.getContext(), actionClass);
        } catch (ClassNotFoundException e) {
            new StringBuilder().append("Reflect class ClassNotFoundException error, actionClassName : ")
                .append(actionClassName);
            return null;
        } catch (Exception e) {
            new StringBuilder().append("Reflect class error, actionClassName : ").append(actionClassName);
            return null;
        }

        // Package name, title, path and icon url travel as extras so the target activity can
        // reopen the app.
        FastAppInfo3 appInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
        String pkgName = appInfo.getPackageName();
        String pkgTitle = appInfo.getName();
        String pkgAppPath = appInfo.getAppPath();
        String pkgIconUrl = appInfo.getIconUrl();
        customMenuItemIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, pkgName);
        customMenuItemIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_TITLE, pkgTitle);
        customMenuItemIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_APP_PATH, pkgAppPath);
        customMenuItemIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_ICON_URL, pkgIconUrl);
        new StringBuilder().append("pkgName=").append(pkgName).append(", title=").append(pkgTitle)
            .append(", appPath=").append(pkgAppPath).append(", iconUrl=").append(pkgIconUrl);
        return customMenuItemIntent;
    }

    /**
     * Custom tabs navigation event callback
     */
    public static class NavigationCallback extends CustomTabsCallback {
        public NavigationCallback() {
        }

        /**
         * Called on a navigation event in the custom tab
         */
        @Override
        public void onNavigationEvent(int statusCode, Bundle state) {
            // The status code and state bundle are not forwarded to any script callback.
            new StringBuilder().append("onNavigationEvent: Code = ").append(statusCode);
        }
    }
}
