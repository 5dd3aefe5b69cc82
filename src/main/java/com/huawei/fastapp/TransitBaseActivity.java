/*
 * Takes a launch intent, works out which app started it, turns the intent's deeplink into an
 * RpkPageInfo and hands that to subclasses, then finishes itself on every path through onCreate.
 * onCreate fills callerPackage, jumpType and srcPackage first. applyShortcutPolicy and
 * fillSourceInfo read callerPackage, so it has to be resolved before they run. parseDeeplink
 * dispatches by scheme: it parses hwfastapp inline, passes hap to handleAppUri and passes http or
 * https to parseHapjsLink. All three share parseQueryParams, and all but the hapjs path share
 * normalizePagePath. Packages under the PWA prefix go to openPwaApp instead of onRpkLoad, and
 * third-party schemes go to onThirdAppOpen.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public abstract class TransitBaseActivity extends SafeActivity {
    public static final String TAG2 = "TransitBaseActivity";

    public static final String SCHEME_HWFASTAPP = "hwfastapp";

    public static final String SCHEME_HAP = "hap";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTPS = "https";

    /**
     * Page-parameter key whose value applyShortcutPolicy maps to a shortcut type.
     */
    public static final String KEY_SHORTCUT_POLICY = "hw_shortcut_policy";

    public static final String POLICY_DEFAULT = "defaut";

    public static final String POLICY_NOT_WHEN_QUIT = "not_when_quit";

    public static final String POLICY_NONE = "none";

    /**
     * CODE_0 to CODE_4 are numeric spellings of shortcut types; applyShortcutPolicy maps each to
     * the integer of the same value.
     */
    public static final String CODE_0 = "0";

    /**
     * Extra naming the original source app. fillSourceInfo uses it only when the caller is this
     * app itself.
     */
    public static final String KEY_SOURCE_PACKAGE = "source_app_packagename";

    public static final String CODE_1 = "1";

    public static final String CODE_2 = "2";

    public static final String CODE_3 = "3";

    public static final String CODE_4 = "4";

    /**
     * Only these two launcher packages, and only as system apps, can select shortcut type 4.
     */
    public static final String LAUNCHER_HUAWEI = "com.huawei.android.launcher";

    public static final String LAUNCHER_HONOR = "com.hihonor.android.launcher";

    public static final String EXTRA_HAP_NAME = "HAP_NAME";

    public static final String EXTRA_HAP_PACKAGE = "HAP_PACKAGE";

    /**
     * Filled in onCreate by resolveCallerPackage. It stays "" when the caller cannot be found, and
     * then fillSourceInfo keeps the URI scheme as the source.
     */
    public String callerPackage = "";

    /**
     * Stays "" when the intent has no extras, but becomes null when extras exist without a
     * "jumpType" key, since Bundle.getString returns null for a missing key.
     */
    public String jumpType = "";

    public String srcPackage = "";

    /**
     * Maps the policy text or number to a shortcut type: "not_when_quit" or "0" gives 0, "none" or
     * "3" gives 3, "2" gives 2 and "1" gives 1. "4" gives 4 only when the caller is a listed
     * launcher and a system app; otherwise the type is left unchanged. Empty or unknown values
     * also leave the type as it was. A fresh ActionBarSettings is set in every case, even when
     * there are no page parameters.
     */
    public final void applyShortcutPolicy(RpkPageInfo rpkPageInfo) {
        JSONObject pageParams = rpkPageInfo.getPageParams();
        if (pageParams != null) {
            String policy = pageParams.getString(KEY_SHORTCUT_POLICY);
            new StringBuilder().append("deeplink policy: ").append(policy);
            if (!TextUtils.isEmpty(policy)) {
                switch (policy) {
                    case POLICY_NOT_WHEN_QUIT:
                    case CODE_0:
                        rpkPageInfo.setShortCutType(0);
                        break;
                    case POLICY_NONE:
                    case CODE_3:
                        rpkPageInfo.setShortCutType(3);
                        break;
                    case CODE_2:
                        rpkPageInfo.setShortCutType(2);
                        break;
                    case CODE_1:
                        rpkPageInfo.setShortCutType(1);
                        break;
                    case CODE_4:
                        if ((LAUNCHER_HUAWEI.equals(callerPackage) || LAUNCHER_HONOR.equals(callerPackage))
                                && PackageInstallChecker.isSystemApp(this, callerPackage)) {
                            rpkPageInfo.setShortCutType(4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        rpkPageInfo.setOptions(new ActionBarSettings());
    }

    public final boolean handleAppUri(Uri uri, RpkPageInfo rpkPageInfo, String pageUri) {
        String host = uri.getHost();
        if (TextUtils.isEmpty(host) || !host.equals("app")) {
            return false;
        }
        String path = uri.getPath();
        if (path == null || path.length() < 1) {
            return false;
        }
        String packageName = path.substring(1);
        int index = packageName.indexOf("/");
        if (index != -1) {
            String pageName = packageName.substring(index);
            packageName = packageName.substring(0, index);
            pageUri = pageName;
        }
        rpkPageInfo.setSourcePackage(SCHEME_HAP);
        rpkPageInfo.setPackageName(packageName);
        JSON jsonObject = parseQueryParams(uri);
        if (jsonObject != null) {
            rpkPageInfo.setPageParams(jsonObject.toString());
        }
        rpkPageInfo.setPageUri(normalizePagePath(pageUri));
        return true;
    }

    /**
     * Asks the activity manager by reflection which package launched targetActivity. On O and
     * later it uses ActivityManager.getService, on earlier releases
     * ActivityManagerNative.getDefault, and then calls getLaunchedFromPackage with the activity's
     * token. Returns "" when the service or token is missing, when the result is not a String, or
     * when one of the four caught reflection exceptions occurs.
     */
    public String resolveCallerPackage(Activity targetActivity) {
        String callerPackageName = "";
        // 通过反射获取启动当前页面的调用方包名
        try {
            Class<?> activityManagerNativeClz;
            Object gDefault = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activityManagerNativeClz = ActivityManager.class;
                Method getService = activityManagerNativeClz.getDeclaredMethod("getService");
                gDefault = getService.invoke(activityManagerNativeClz);
            } else {
                activityManagerNativeClz = Class.forName("android.app.ActivityManagerNative");
                Method getDefault = activityManagerNativeClz.getDeclaredMethod("getDefault");
                gDefault = getDefault.invoke(activityManagerNativeClz);
            }
            if (gDefault == null) {
                return "";
            }
            Class<?> iActivityManagerClz = Class.forName("android.app.IActivityManager");
            Method getLaunchedFromPackage =
                iActivityManagerClz.getDeclaredMethod("getLaunchedFromPackage", IBinder.class);
            Method getActivityToken = Activity.class.getDeclaredMethod("getActivityToken");
            Object token = getActivityToken.invoke(targetActivity);
            IBinder binder = null;
            // getLaunchedFromPackage takes an IBinder, so a token of any other type ends the
            // lookup with "".
            if (token instanceof IBinder) {
                binder = (IBinder) token;
            }

            if (binder == null) {
                return "";
            }
            Object specificCallerPackageName = getLaunchedFromPackage.invoke(gDefault, binder);
            if (specificCallerPackageName == null || !(specificCallerPackageName instanceof String)) {
                return callerPackageName;
            } else {
                callerPackageName = (String) specificCallerPackageName;
                new StringBuilder().append("callerPackageName: ").append(callerPackageName);
                return callerPackageName;
            }
        } catch (NoSuchMethodException noSuchMethodExc) {
            new StringBuilder().append("NoSuchMethodException：").append(noSuchMethodExc);
        } catch (ClassNotFoundException classNotFoundExc) {
            new StringBuilder().append("ClassNotFoundException：").append(classNotFoundExc);
        } catch (IllegalAccessException illegalAccessExc) {
            new StringBuilder().append("IllegalAccessException：").append(illegalAccessExc);
        } catch (InvocationTargetException invocationTargetExc) {
            new StringBuilder().append("InvocationTargetException：").append(invocationTargetExc);
        }
        return callerPackageName;
    }

    /**
     * Called instead of deeplink parsing when DeepLinkChecker flags the data as a third-party
     * scheme; onCreate finishes the activity right after it returns.
     */
    public abstract void onThirdAppOpen(Uri data);

    public String getJumpType() {
        return jumpType;
    }

    /**
     * Builds a JSON object from the query string. For ?a=1&a=2&b=3 it gives
     * {"a":["1","2"],"b":"3"}, because repeated keys keep all their values as a list. Returns null
     * when there is no query. For non-hierarchical URIs, getQueryParameterNames throws
     * UnsupportedOperationException before anything is built, so null is returned.
     */
    public final JSONObject parseQueryParams(Uri uri) {
        JSONObject parametersObject = null;
        try {
            Set<String> parametersName = uri.getQueryParameterNames();
            if (parametersName != null && parametersName.size() > 0) {
                parametersObject = new JSONObject();
                for (String name : parametersName) {
                    List<String> parametersValue = uri.getQueryParameters(name);
                    if (parametersValue.size() > 1) {
                        parametersObject.put(name, parametersValue);
                    } else if (parametersValue.size() > 0) {
                        parametersObject.put(name, parametersValue.get(0));
                    }
                }
            }
            return parametersObject;
        } catch (UnsupportedOperationException unsupportedOperationExc) {
            return parametersObject;
        }
    }

    /**
     * Collapses a run of leading slashes to one: "//page" becomes "/page", "page" stays as it is,
     * and null or "" are returned unchanged.
     */
    public final String normalizePagePath(String pagePath) {
        if (TextUtils.isEmpty(pagePath)) {
            return pagePath;
        }
        return pagePath.replaceFirst("^/+", "/");
    }

    /**
     * 解析deeplink，支持hwfastapp、hap以及hapjs.org的http/https链接
     *
     * @param deeplinkUri deeplink地址
     * @return 页面信息，无法解析时返回null
     */
    public final RpkPageInfo parseDeeplink(Uri deeplinkUri) {
        if (deeplinkUri == null) {
            return null;
        }

        new StringBuilder().append("deeplink: ").append(deeplinkUri.toString());
        String scheme = deeplinkUri.getScheme();
        // Created before the scheme checks; the http and https branch replaces it with the result
        // of parseHapjsLink.
        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        // hwfastapp协议
        if (scheme.equalsIgnoreCase(SCHEME_HWFASTAPP)) {
            // 包名
            String packageName = deeplinkUri.getHost();
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            // 页面路径
            String pageUri = deeplinkUri.getPath();
            // Uri中的参数
            JSON jsonObject = parseQueryParams(deeplinkUri);
            rpkPageInfo.setSourcePackage(SCHEME_HWFASTAPP);
            rpkPageInfo.setPackageName(packageName);
            if (jsonObject != null) {
                rpkPageInfo.setPageParams(jsonObject.toString());
            }
            rpkPageInfo.setPageUri(normalizePagePath(pageUri));
        } else if (scheme.equalsIgnoreCase(SCHEME_HAP))  {
            // Passes "" as the default page, so a hap link with no page segment gets an empty page
            // path.
            if (!handleAppUri(deeplinkUri, rpkPageInfo, "")) {
                return null;
            }
        }  else if (scheme.equalsIgnoreCase(SCHEME_HTTP) || scheme.equalsIgnoreCase(SCHEME_HTTPS)) {
            // 或者是hapjs
            rpkPageInfo = parseHapjsLink(deeplinkUri, scheme);
        } else {
            return null;
        }
        // Only the hapjs branch can produce null here. Every non-null result is marked as not
        // needing the latest version.
        if (rpkPageInfo == null) {
            return null;
        } else {
            rpkPageInfo.setLatestNeed(false);
            return rpkPageInfo;
        }
    }

    public String getSrcPackage() {
        return srcPackage;
    }

    /**
     * Accepts only host hapjs.org with a path starting "/app/". For /app/com.example.demo/page/sub
     * the prefix "app" is found at index 3, substring(4) leaves "com.example.demo/page/sub", and
     * that splits into package "com.example.demo" and page "/page/sub". The page is left
     * unnormalized and is null when there is no page segment. The source is the actual scheme.
     */
    public final RpkPageInfo parseHapjsLink(Uri deeplinkUri, String scheme) {

        String host = deeplinkUri.getHost();
        if (TextUtils.isEmpty(host) || !host.equals("hapjs.org")) {
            return null;
        }
        String path = deeplinkUri.getPath();
        if (path == null || path.length() < 1) {
            return null;
        }
        String packageName = path.substring(1);
        String pageUri = null;
        int index = packageName.indexOf("/");
        if (index == -1) {
            return null;
        }
        // The length check keeps substring(4) in range.
        if (!packageName.substring(0, index).equals("app") || packageName.length() < 4) {
            return null;
        }
        packageName = packageName.substring(4);
        index = packageName.indexOf("/");
        if (index != -1) {
            pageUri = packageName.substring(index);
            packageName = packageName.substring(0, index);
        }
        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        rpkPageInfo.setSourcePackage(scheme);
        rpkPageInfo.setPackageName(packageName);
        JSON jsonObject = parseQueryParams(deeplinkUri);
        if (jsonObject != null) {
            rpkPageInfo.setPageParams(jsonObject.toString());
        }
        rpkPageInfo.setPageUri(pageUri);
        return rpkPageInfo;
    }

    /**
     * Without a URI nothing is set. The source defaults to the URI scheme. When a caller is known,
     * the source becomes the caller's package, or the source_app_packagename extra if the caller
     * is this app itself. deeplinkOpenSrc is then source plus "_" plus scheme, for example
     * "com.example.browser_hap". When the caller is unknown, srcQuickAppPkgName is set to "".
     */
    public final void fillSourceInfo(Intent intent, RpkPageInfo rpkPageInfo) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String source = uri.getScheme();
        String quickAppPackagename = "";

        if (!TextUtils.isEmpty(callerPackage)) {
            quickAppPackagename =
                intent.getStringExtra("__SRC_QUICKAPP_PACKAGENAME__");
            String sourcePackage = intent.getStringExtra(KEY_SOURCE_PACKAGE);

            if (!TextUtils.isEmpty(sourcePackage) && callerPackage.equals(getPackageName())) {
                source = sourcePackage;
            } else {
                source = callerPackage;
            }
            rpkPageInfo.setDeeplinkOpenSrc(source + "_" + uri.getScheme());
        }
        rpkPageInfo.setSource(source);
        rpkPageInfo.setSrcQuickAppPkgName(quickAppPackagename);
    }

    /**
     * Looks the package up in the PWA database and starts StartPwaAppActivity with its manifest
     * URL and host name. It returns silently when the app is unknown, has an empty manifest URL,
     * or the browser does not support the web-app start action.
     */
    public final void openPwaApp(String pwaPackageName) {
        PwaAppInfo pwaAppInfo = new PwaAppDbLogic(getApplicationContext()).getAppByPackageName(pwaPackageName);
        if (null == pwaAppInfo) {
            return;
        }

        Intent intent = new Intent(this, StartPwaAppActivity.class);
        if (pwaAppInfo.getManifestUrl().isEmpty()) {
            return;
        }
        if (!BrowserChecker.isActionSupported(getApplicationContext(),
            "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            return;
        }
        intent.putExtra("pwa_manifest_url", pwaAppInfo.getManifestUrl());
        intent.putExtra("pwa_app_name", pwaAppInfo.getHostApkName());
        intent.putExtra("rpk_load_source", "com.huawei.intelligent_hwfastapp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        ActivityNavigator.startActivity(this, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An identifier of 0 means the theme does not exist on this system, so the default theme
        // is kept.
        int theme = Resources.getSystem().getIdentifier(
                "androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (theme != 0) {
            setTheme(theme);
        }
        FastLogUtils.iF(TAG2, "onCreate");

        Intent subIntent = getIntent();
        // A missing intent or one carrying the test extra closes the activity before anything else
        // runs.
        if (subIntent == null || ActivityUtils.hasTestExtra(subIntent)) {
            FastLogUtils.eF(TAG2, "intent is null or not avalable!");
            ActivityUtils.finishActivity(this);
            return;
        }

        // Resolved before parsing, because the type-4 check in applyShortcutPolicy and the source
        // logic in fillSourceInfo both read callerPackage.
        callerPackage = resolveCallerPackage(this);
        new StringBuilder().append("callerPackageName: ").append(callerPackage);
        // All later reads of extras and data go through this wrapper rather than the raw intent.
        Intent intent = new SafeIntent(subIntent);

        Bundle accidentProofingBundle = intent.getExtras();
        if (accidentProofingBundle != null) {
            jumpType = intent.getExtras().getString("jumpType");
            srcPackage = intent.getExtras().getString("srcPackageName");
        }

        boolean isThirdAppOpen = DeepLinkChecker.isThirdPartyScheme(intent.getData());
        if (isThirdAppOpen) {
            onThirdAppOpen(intent.getData());
            FastLogUtils.iF(TAG2, "isThirdAppOpen");
        } else {
            RpkPageInfo rpkPageInfo = parseDeeplink(intent.getData());
            if (rpkPageInfo != null) {
                // Packages under the PWA prefix skip onRpkLoad. The activity finishes and returns
                // right after openPwaApp.
                if (rpkPageInfo.getPackageName().startsWith("com.huawei.fastapp.app.pwa.")) {
                    openPwaApp(rpkPageInfo.getPackageName());
                    ActivityUtils.finishActivity(this);
                    return;
                }

                // The shortcut policy is applied before the source is set, on both branches below.
                applyShortcutPolicy(rpkPageInfo);
                String loadSource = intent.getStringExtra("rpk_load_source");
                // For push notifications the message is marked read and the load source becomes
                // the source. fillSourceInfo is skipped, so srcQuickAppPkgName is left unset.
                if (!TextUtils.isEmpty(loadSource) && loadSource.equals("pushNotification")) {
                    RedDotProxy reporter = new RedDotProxy();
                    reporter.markMessageRead(this, intent.getStringExtra("msg_id"), rpkPageInfo.getPackageName());
                    rpkPageInfo.setSource(intent.getStringExtra("rpk_load_source"));
                } else {
                    fillSourceInfo(intent, rpkPageInfo);
                }

                // from is srcQuickAppPkgName when set, otherwise the __SRC_QUICKAPP_PACKAGENAME__
                // extra. The fallback matters in the push branch and when the caller was unknown,
                // because there the name is unset or "".
                onRpkLoad(TextUtils.isEmpty(rpkPageInfo.getSrcQuickAppPkgName())
                    ? intent.getStringExtra("__SRC_QUICKAPP_PACKAGENAME__")
                    : rpkPageInfo.getSrcQuickAppPkgName(), rpkPageInfo);
            }
        }
        // Also reached when parseDeeplink returns null, so a link that cannot be parsed just
        // closes the activity.
        ActivityUtils.finishActivity(this);
    }

    /**
     * Receives page info whose shortcut policy and source have already been applied.
     */
    public abstract void onRpkLoad(String from, RpkPageInfo rpkPageInfo);
}
