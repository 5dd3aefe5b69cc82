/*
 * Base entry activity for incoming deep links. onCreate checks the intent and records the calling
 * package. Links with an external scheme go to jumpToThirdApp; otherwise hap, hwfastapp and
 * http(s) URIs are parsed into an RpkPageInfo, which is enriched with shortcut policy, caller,
 * source, sub-channel and optional notification overrides. It then opens a PWA, resolves a virtual
 * mini-game package name off the UI thread, or jumps directly. Both jump paths end in
 * jumpByRpkPageInfo, which may insert a trial-mode check before calling the subclass's
 * jumpToPackage. callerPackageName is state shared by most of these steps, so it must be set
 * before any of them run.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.PolicyRegistry;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.CardJumpHelper;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.OpenSourceMapper;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.RpkLauncher;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.FastAppUriScheme;
import com.huawei.fastapp.ActionResolver;
import com.huawei.fastapp.ShortcutSourceResolver;
import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class DeepLinkBaseActivity extends SafeActivity {
    public static final String DEEP_LINK_TAG = "DeepLinkActivity";

    /**
     * 来源应用包名
     */
    public static final String SOURCE_APP_PACKAGE_KEY = "source_app_packagename";

    /**
     * 桌面图标启动策略
     */
    public static final String SHORTCUT_POLICY_KEY = "hw_shortcut_policy";

    /**
     * 华为桌面包名
     */
    public static final String HUAWEI_LAUNCHER_PACKAGE = "com.huawei.android.launcher";

    /**
     * 荣耀桌面包名
     */
    public static final String HONOR_LAUNCHER_PACKAGE = "com.hihonor.android.launcher";

    /**
     * 通知点击动作
     */
    public static final String NOTIFICATION_CLICK_ACTION_KEY = "notification_click_action";

    /**
     * Called from onCreate for links that FastAppUriScheme classifies as external; onCreate
     * finishes the activity right after it returns.
     */
    public abstract void jumpToThirdApp(Uri deeplink);

    /**
     * Final step of every quick-app jump, reached only through jumpByRpkPageInfo, either directly
     * or through the trial-mode fallback.
     */
    public abstract void jumpToPackage(@NonNull RpkPageInfo pageInfo);

    /**
     * Set in onCreate from ShortcutSourceResolver; it starts empty, so every check that runs
     * earlier sees an unknown caller.
     */
    public String callerPackageName = "";

    /**
     * Static entry that ActivityJumpTask uses on the UI thread to resume a jump deferred by the
     * virtual package lookup.
     */
    public static void runDeferredJump(DeepLinkBaseActivity activity, Uri uri, RpkPageInfo pageInfo) {
        activity.jumpByRpkPageInfo(uri, pageInfo);
    }

    /**
     * Turns the query string into a JSON object, or returns null when the URI has no query
     * parameters, so callers can tell "no params" apart from "empty params".
     */
    private JSONObject extractQueryParams(Uri uri) {
        JSONObject pageParams = null;
        try {
            Set<String> queryParamNames = uri.getQueryParameterNames();
            if (queryParamNames != null && queryParamNames.size() > 0) {
                pageParams = new JSONObject();
                for (String queryParamName : queryParamNames) {
                    List<String> queryParamValues = uri.getQueryParameters(queryParamName);
                    // A repeated key such as ?tag=a&tag=b becomes the JSON array ["a","b"], while
                    // ?id=7 becomes the string "7"; a key with no values is skipped.
                    if (queryParamValues.size() > 1) {
                        pageParams.put(queryParamName, queryParamValues);
                    } else if (queryParamValues.size() > 0) {
                        pageParams.put(queryParamName, queryParamValues.get(0));
                    }
                }
            }
        } catch (UnsupportedOperationException e) {
            FastLogUtils.eF(DEEP_LINK_TAG, "UnsupportedOperationException.");
        }
        return pageParams;
    }

    /**
     * 通过启动命令包名匹配白名单跳转策略，并且包名是系统应用。
     *
     * @param packageName packageName
     * @return 根据包名判断是否是桌面，返回true的时候才允许桌面应用捷径跳转策略生效
     */
    public final boolean isLauncherPackage(String packageName) {
        // Both the package name match and the system-app check must hold, so a non-system app
        // reusing one of these package names is not treated as a launcher.
        return (HUAWEI_LAUNCHER_PACKAGE.equals(packageName) || HONOR_LAUNCHER_PACKAGE.equals(packageName))
            && PackageInstallChecker.isSystemApp(this, packageName);
    }

    // 清理path多余的斜杠
    private String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Only leading slashes collapse: "///page/a" becomes "/page/a", while "/page//a" is left
        // unchanged; null or empty input is returned as is.
        return path.replaceFirst("^/+", "/");
    }

    /**
     * Recognises rpk_load_source values set by push, widget and hot-service entry points;
     * getSourceFromIntent uses such a value directly as the source.
     */
    public static boolean isInternalSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        if (isPushSource(source)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "source from push");
            return true;
        }

        if ("customWidget".equals(source)
            || "customWidgetManagerPage".equals(source)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "source from widget");
            return true;
        }

        if (source.startsWith("unifiedmenu_hotservice_detailpage_")
            || source.startsWith("unifiedmenu_hotservice_")
            || "unifiedmenu_operation_entry".equals(source)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "source from hot service");
            return true;
        }

        return false;
    }



    /**
     * Shared by isInternalSource and onCreate; in onCreate a push source also marks the message as
     * read.
     */
    public static boolean isPushSource(String source) {
        return "pushNotification".equals(source)
                || "pushNotificationapk".equals(source)
                || "notificationApk".equals(source);
    }

    /**
     * Launches StartPwaAppActivity for a stored PWA record. It does nothing when the record is
     * missing, when its manifest URL is empty, or when ActionResolver finds no support for the
     * start-web-app action. onCreate finishes the activity afterwards in every case.
     */
    private void openPwaApp(String packageName){
        PwaAppInfo startAppInfo = new PwaAppDbLogic(getApplicationContext()).getAppByPackageName(packageName);
        if(startAppInfo == null) {
            return;
        }
        Intent intent = new Intent(this , StartPwaAppActivity.class);
        if (startAppInfo.getManifestUrl().isEmpty()){
            return ;

        }
        String browserCatchWebApp = "com.huawei.browser.intent.ACTION_START_WEBAPP";
        // check whether browserapk have self ability to start PWA
        if (!ActionResolver.isActionSupported(getApplicationContext(), browserCatchWebApp)){
            return;
        }
        intent.putExtra("pwa_manifest_url", startAppInfo.getManifestUrl());
        intent.putExtra("pwa_app_name", startAppInfo.getHostApkName());
        intent.putExtra("rpk_load_source" , "com.huawei.intelligent_hwfastapp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityStarter.startActivity(this , intent);
        return;
    }

    /**
     * Common tail of the three URI parsers. It sets the package name, records the URI scheme as
     * the source package and clears the latest-need flag. It stores the query parameters as a JSON
     * string only when there are any, so a link without a query leaves the page params unset.
     */
    public final RpkPageInfo fillPackageInfo(Uri uri, RpkPageInfo pageInfo, String packName) {
        pageInfo.setLatestNeed(false);
        pageInfo.setPackageName(packName);
        pageInfo.setSourcePackage(uri.getScheme());

        JSONObject params = extractQueryParams(uri);
        if (params != null) {
            pageInfo.setPageParams(params.toString());
        }

        return pageInfo;
    }

    public final String resolveCallerPackage(SafeIntent intent, String currentCaller) {
        String topCaller = intent.getStringExtra(SOURCE_APP_PACKAGE_KEY);
        // When the recorded caller is this app itself and the intent names a source package, that
        // package is returned instead; otherwise the current caller is kept.
        if (!TextUtils.isEmpty(topCaller) && currentCaller.equals(getPackageName())) {
            return topCaller;
        }
        return currentCaller;
    }

    /**
     * 命令经过recycle时直接传递RpkPageInfo
     *
     * @param uri      uri
     * @param pageInfo pageInfo
     */
    @UiThread
    public final void jumpByRpkPageInfo(Uri uri, RpkPageInfo pageInfo) {
        FastLogUtils.iF(DEEP_LINK_TAG, "jumpByRpkPageInfo");
        // Only this caller goes through the extra check, and only in trial mode. The callback
        // then continues the normal jump, launches the rpk directly, or
        // cancels; the last two close this activity.
        if ("com.petal.litegames".equals(callerPackageName) && RunModeManager2.getInstance().isTrialMode(this)) {
            // An absent URI is passed on as an empty string.
            String testUrl = (uri != null) ? uri.toString() : "";
            CardJumpHelper.checkCondition(this, pageInfo, testUrl, new RpkLauncher.RpkCallback() {
                @Override
                public void onFallback() {
                    jumpToPackage(pageInfo);
                }

                @Override
                public void onOpen() {
                    Intent intent = new Intent();
                    intent.putExtra("rpk_load_page", pageInfo);
                    intent.putExtra("key_from_deeplink_open_rpk", testUrl);
                    RpkLauncher.openRpk(DeepLinkBaseActivity.this, intent, false);
                    // The rpk has been opened directly, so the jumpToPackage path is skipped and
                    // the activity closes.
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            return;
        }
        jumpToPackage(pageInfo);
    }

    /**
     * Returns null when an explicit rpk_load_source extra is present, when there is no URI, or
     * when the caller is unknown. Otherwise an explicit deeplink_param_source query value wins;
     * failing that, the result is caller plus scheme. For example, caller com.example.shop with
     * scheme hap gives "com.example.shop_hap".
     */
    public final String getDeepLinkParamSource(SafeIntent intent) {
        String source = intent.getStringExtra("rpk_load_source");
        if (!TextUtils.isEmpty(source)) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        String deepLinkScheme = uri.getScheme();
        if (TextUtils.isEmpty(callerPackageName)) {
            return null;
        }

        try {
            // 最新deeplink透传deeplinkParamSource
            String deepLinkParamSource = uri.getQueryParameter("deeplink_param_source");
            if (!TextUtils.isEmpty(deepLinkParamSource)) {
                return deepLinkParamSource;
            }
            String currentCaller = resolveCallerPackage(intent, callerPackageName);
            return currentCaller + "_" + deepLinkScheme;
        } catch (UnsupportedOperationException e) {
            FastLogUtils.iF(DEEP_LINK_TAG, "getQueryParameter throw exception");
        }
        return null;
    }

    /**
     * Returns null for a null URI, a missing scheme or an unsupported scheme, and onCreate then
     * finishes the activity.
     */
    public final RpkPageInfo parseDeepLink(Uri uri) {
        if (uri == null) {
            FastLogUtils.eF(DEEP_LINK_TAG, "uriData is null!");
            return null;
        }

        new StringBuilder().append("deeplink: ").append(uri);

        String schema = uri.getScheme();
        if (TextUtils.isEmpty(schema)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "uri schema is null.");
            return null;
        }

        switch (schema.toLowerCase(Locale.ROOT)) {
            case "hap":
                return parseHapUri(uri);
            case "hwfastapp":
                return parseHwFastAppUri(uri);
            case "http":
            case "https":
                return parseHttpUri(uri);
            default:
                break;
        }

        return null;
    }

    /**
     * Maps the hw_shortcut_policy query value through PolicyRegistry. It returns 2 when there are
     * no params, when the key is absent or when the value is unknown. Policy 4 is kept only when
     * the caller passes isLauncherPackage; any other caller also gets 2.
     */
    public final int getShortcutPolicy(RpkPageInfo pageInfo) {
        JSONObject queryParams = pageInfo.getPageParams();
        if (queryParams == null) {
            return 2;
        }

        String policyVal = queryParams.getString(SHORTCUT_POLICY_KEY);
        new StringBuilder().append("deeplink policy: ").append(policyVal);
        Integer shortcutPolicy = PolicyRegistry.SHORTCUT_POLICIES.get(policyVal);
        if (shortcutPolicy == null) {
            return 2;
        }

        if (shortcutPolicy.equals(4)) {
            if (isLauncherPackage(callerPackageName)) {
                return shortcutPolicy;
            }
            return 2;
        }

        return shortcutPolicy;
    }

    /**
     * Priority order: an internal rpk_load_source extra first, then the URI scheme when the caller
     * is unknown, then the resolved caller package. With no internal extra and no URI, it returns
     * null.
     */
    public final String getSourceFromIntent(SafeIntent intent) {
        String rpkLoadSource = intent.getStringExtra("rpk_load_source");
        if (isInternalSource(rpkLoadSource)) {
            return rpkLoadSource;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(callerPackageName)) {
            return scheme;
        }

        return resolveCallerPackage(intent, callerPackageName);
    }

    /**
     * Only the __SC__ extra is consulted; onCreate lets it override the sub-channel derived from
     * the source.
     */
    public final String getSubChannel(Intent intent) {
        String subChannel = intent.getStringExtra("__SC__");
        if (!TextUtils.isEmpty(subChannel)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "use intent subChannel");
            return subChannel;
        }

        return null;
    }

    public final RpkPageInfo parseHapUri(@NonNull Uri uri) {
        RpkPageInfo pageInfo = new RpkPageInfo();
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && host.equals("app")) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                FastLogUtils.iF(DEEP_LINK_TAG, "path is empty");
                return null;
            }

            // Drops the leading slash so the next slash found separates the package from the page
            // path.
            String packageName = path.substring(1);
            int separationIndex = packageName.indexOf("/");
            if (separationIndex != -1) {
                String pageUri = packageName.substring(separationIndex);
                packageName = packageName.substring(0, separationIndex);
                pageInfo.setPageUri(normalizePath(pageUri));
            }

            return fillPackageInfo(uri, pageInfo, packageName);
        } else {
            FastLogUtils.iF(DEEP_LINK_TAG, "host is wrong");
            return null;
        }
    }

    public final RpkPageInfo parseHttpUri(@NonNull Uri uri) {
        RpkPageInfo pageInfo = new RpkPageInfo();
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && host.equals("hapjs.org")) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                FastLogUtils.iF(DEEP_LINK_TAG, "path is empty");
                return null;
            }
            String packageName = path.substring(1);
            int separationIndex = packageName.indexOf("/");
            if (separationIndex == -1) {
                return null;
            }

            String pathPrefix = packageName.substring(0, separationIndex);
            if (!pathPrefix.equals("app")) {
                FastLogUtils.iF(DEEP_LINK_TAG, "path prefix is wrong");
                return null;
            }

            // Skips "app/", which is four characters. A path of "/app/" therefore leaves an empty
            // package name, which onCreate rejects.
            packageName = packageName.substring(4);
            int packageEndIndex = packageName.indexOf("/");
            if (packageEndIndex != -1) {
                String pageUri = packageName.substring(packageEndIndex);
                packageName = packageName.substring(0, packageEndIndex);
                pageInfo.setPageUri(pageUri);
            }

            return fillPackageInfo(uri, pageInfo, packageName);
        } else {
            FastLogUtils.iF(DEEP_LINK_TAG, "host is wrong");
            return null;
        }
    }

    public final RpkPageInfo parseHwFastAppUri(@NonNull Uri uri) {
        RpkPageInfo pageInfo = new RpkPageInfo();
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "packageName is empty");
            return null;
        }

        // The path may be empty or null; normalizePath returns it unchanged in that case.
        pageInfo.setPageUri(normalizePath(uri.getPath()));
        return fillPackageInfo(uri, pageInfo, host);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.iF(DEEP_LINK_TAG, "onCreate");
        SafeIntent intent = new SafeIntent(getIntent());
        // 防攻击，需要提前截取异常
        try {
            // Reading any extra forces the extras bundle to be unpacked, so a malformed intent
            // throws here and the activity closes before any later step reads the intent.
            intent.getStringExtra("TestIntent");
        } catch (Throwable e) {
            FastLogUtils.eF(DEEP_LINK_TAG, "intent has some error");
            SystemUtils3.finishActivity(this);
            return;
        }

        // This must be set before anything below, because jumpToThirdApp, the shortcut policy,
        // source resolution and the trial check all read callerPackageName.
        callerPackageName = ShortcutSourceResolver.getSourcePackage(this);
        if (FastAppUriScheme.isExternalScheme(intent.getData())) {
            jumpToThirdApp(intent.getData());
            FastLogUtils.iF(DEEP_LINK_TAG, "safeFinish");
            SystemUtils3.finishActivity(this);
            return;
        }

        Uri uri = intent.getData();
        RpkPageInfo rpkPackageInfo = parseDeepLink(uri);
        if (rpkPackageInfo == null) {
            FastLogUtils.iF(DEEP_LINK_TAG, "rpkPackageInfo is null");
            SystemUtils3.finishActivity(this);
            return;
        }

        String packageName = rpkPackageInfo.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.iF(DEEP_LINK_TAG, "packageName is null");
            SystemUtils3.finishActivity(this);
            return;
        }

        rpkPackageInfo.setOptions(new ActionBarSettings());

        // 设置快捷图标启动策略，没有定义字段解析为configuration
        int policy = getShortcutPolicy(rpkPackageInfo);
        rpkPackageInfo.setShortCutType(policy);
        rpkPackageInfo.setOriginSourcePackage(callerPackageName);
        String callerAppName = ShortcutSourceResolver.resolve(this, callerPackageName);
        rpkPackageInfo.setOriginSourceName(callerAppName);
        FastLogUtils.iF(DEEP_LINK_TAG, "packageName: " + packageName + " callerPackageName: " + callerPackageName + " " + callerAppName);

        //pwa设置pwa url及应用名等参数，并跳转到pwa接口启动pwa网站
        if (packageName.startsWith("com.huawei.fastapp.app.pwa.")) {
            openPwaApp(packageName);
            SystemUtils3.finishActivity(this);
            return;
        }

        String source = getSourceFromIntent(intent);
        FastLogUtils.iF(DEEP_LINK_TAG, "source: " + source);
        rpkPackageInfo.setSource(source);

        // The sub-channel is set in two steps: first from the rule-engine mapping of the source,
        // then overridden by an explicit __SC__ extra when one is present.
        String analyticSource = OpenSourceMapper.transformSourceToRuleEngine(source);
        if (!TextUtils.isEmpty(analyticSource)) {
            rpkPackageInfo.setSubChannel(analyticSource);
        }

        String subChannel = getSubChannel(intent);
        if (!TextUtils.isEmpty(subChannel)) {
            rpkPackageInfo.setSubChannel(subChannel);
        }

        FastLogUtils.iF(DEEP_LINK_TAG, "subChannel: " + rpkPackageInfo.getSubChannel());

        // 获取从deeplink 中上报的字段
        String deepLinkOpenSrc = getDeepLinkParamSource(intent);
        rpkPackageInfo.setDeeplinkOpenSrc(deepLinkOpenSrc);

        String rpkLoadSource = intent.getStringExtra("rpk_load_source");
        FastLogUtils.iF(DEEP_LINK_TAG, "rpkLoadSource: " + rpkLoadSource);
        // Notification click actions apply only to the notificationApk source from a caller
        // accepted by isTrustedApp; they may replace the page URI and params parsed from the link.
        if ("notificationApk".equals(rpkLoadSource)
                && PackageInstallChecker.isTrustedApp(this, callerPackageName)) {
            applyNotificationAction(intent, rpkPackageInfo);
        }
        // 虚拟包名需先替换为真实包名再跳转
        if (RpkUtils.isMiniGamePackage(packageName)){
            // The original name is kept on the page info, because the lookup may later overwrite
            // the package name with the real one.
            rpkPackageInfo.setVirtualPackageName(packageName);
            // Returns immediately; the jump itself happens later on the UI thread through
            // VirtualPackageTask and ActivityJumpTask.
            jumpByVirtualPackageName(uri, rpkPackageInfo);
        }else{
            jumpByRpkPageInfo(uri, rpkPackageInfo);
        }

        // This runs after the jump has been started or scheduled; the message id and package come
        // from intent extras.
        if (isPushSource(rpkLoadSource)) {
            RedDotProxy redDotProxy = new RedDotProxy();
            redDotProxy.markMessageRead(getApplicationContext(), intent.getStringExtra("msg_id"),
                    intent.getStringExtra("rpk_load_package"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FastLogUtils.iF(DEEP_LINK_TAG, "onDestroy");
        // Releases RpkLauncher resources whenever this activity is destroyed, whichever path was
        // taken.
        RpkLauncher.release();
    }

    /**
     * The package name read here is still the virtual one; the lookup and the later jump are
     * handed to VirtualPackageTask on the shared pool, off the UI thread.
     */
    public final void jumpByVirtualPackageName(@NonNull Uri uri, RpkPageInfo pageInfo) {
        FastLogUtils.iF(DEEP_LINK_TAG, "jumpByVirtualPackageName");
        String virtualPackageName = pageInfo.getPackageName();
        // 耗时操作放到子线程执行
        ThreadPools2.getExecutor().execute(new VirtualPackageTask(this, virtualPackageName,pageInfo, uri));
    }

    /**
     * Uses the same mapping as getShortcutPolicy, but writes into the page info. It leaves the
     * existing shortcut type untouched for unknown values, and for policy 4 when the caller is not
     * a launcher.
     */
    public void applyShortcutPolicy(RpkPageInfo rpkPageInfo, String policyVal, String callerPackage) {
        Integer shortcutPolicy = PolicyRegistry.SHORTCUT_POLICIES.get(policyVal);
        if (shortcutPolicy == null) {
            return;
        }

        if (shortcutPolicy.equals(4)) {
            if (isLauncherPackage(callerPackage)) {
                rpkPageInfo.setShortCutType(shortcutPolicy);
            }
        } else {
            rpkPageInfo.setShortCutType(shortcutPolicy);
        }
    }

    /**
     * 根据通知点击动作设置pageUri和页面参数
     *
     * @param intent intent
     */
    public final void applyNotificationAction(Intent intent, RpkPageInfo pageInfo) {
        // The extra is URL-decoded and parsed as JSON. For example,
        // %7B%22uri%22%3A%22%2Fdetail%22%7D becomes {"uri":"/detail"}, which sets the page URI to
        // /detail. A params value of any JSON type is stored in its string form.
        String notificationClickAction = intent.getStringExtra(NOTIFICATION_CLICK_ACTION_KEY);
        if (TextUtils.isEmpty(notificationClickAction)) {
            return;
        }

        // Malformed or undecodable input is ignored, which leaves the page info as parsed from the
        // link.
        try {
            JSONObject jsonObject = JSON.parseObject(Uri.decode(notificationClickAction));
            if (jsonObject != null) {
                String pageUri = jsonObject.getString("uri");
                if (!TextUtils.isEmpty(pageUri)) {
                    pageInfo.setPageUri(pageUri);
                }

                Object params = jsonObject.get("params");
                if (params != null) {
                    pageInfo.setPageParams(params.toString());
                }
            }
        } catch (Exception e) {
            // 不处理异常
        }
    }

}
