package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.utils.HMSPackageManager;

/**
 * Tool class
 *
 */
public class AppUtils3 {
    public static final String LOG_TAG = "AppUtils";
    public static final String ACTION_VIEW = "android.intent.action.VIEW";

    /**
     * deep link key
     */
    public static final String TARGET_DEEP_LINK_KEY = "targetDeepLink";
    public static final String CDC_PACKAGE_NAME = "com.huawei.appgallery.cdc";
    public static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";
    public static final String GAMES_PACKAGE_NAME = "com.petal.litegames";

    /**
     * Default request code.
     */
    public static final int DEFAULT_REQUEST_CODE = 1078;

    /**
     * Request code for the detail page, same as {@link #DEFAULT_REQUEST_CODE}.
     */
    public static final int DETAIL_REQUEST_CODE = DEFAULT_REQUEST_CODE;

    /**
     * Request code for the jump page.
     */
    public static final int JUMP_REQUEST_CODE = 1079;

    /**
     * open recent usage activity
     *
     * @param context       the activity or service Context.
     * @param installedApps Application item information.
     */
    public static void openRecentUsage(Context context, InstalledAppItem installedApps) {
        startRecentUsageActivity(context, installedApps);
    }

    /**
     * jumpToApp parameters
     *
     * @param context     Context
     * @param pageParams  pageParams JSONObject
     * @param packageName packageName
     * @param monitorType type
     * @return data
     */
    public static Intent buildJumpIntent(Context context, JSONObject pageParams,
        String packageName, String monitorType) {
        // 有效性检查
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "context = null");
            return null;
        }
        if (pageParams == null) {
            FastLogUtils.eF(LOG_TAG, "pageParams = null");
            return null;
        }

        String targetPackageName = "";
        String targetDeepLink = pageParams.getString(TARGET_DEEP_LINK_KEY);
        if (targetDeepLink == null) {
            FastLogUtils.eF(LOG_TAG, "targetDeepLink = null");
            return null;
        }
        // 获取scheme关键字
        String scheme;
        int maxPosition = targetDeepLink.indexOf(":") + 3;
        if (targetDeepLink.length() >= maxPosition) {
            scheme = targetDeepLink.substring(0, maxPosition);
            new StringBuilder().append("scheme = ").append(scheme);
        } else {
            FastLogUtils.eF(LOG_TAG, "targetDeepLink length fail...");
            return null;
        }
        boolean isInstalled = false;
        boolean isSchemeValid = false;
        AppScheme hitInfo = null;
        // 检验目标应用是否合法且可以打开，schemelist中查询，获取目标packagename
        for (AppScheme info : AppScheme.values()) {
            if (info.scheme.getScheme().equals(scheme)) {
                isSchemeValid = true;
                hitInfo = info;
                targetPackageName = (info.scheme.getPackageName());
                // check if app is installed
                isInstalled = isPackageInstalled(context, targetPackageName);
                FastLogUtils.iF(LOG_TAG,
                    TextUtils.isEmpty(packageName) ? "" : packageName + " targetDeepLink:" + targetDeepLink);
                if (isInstalled) {
                    break;
                }
            }
        }
        // 跳转判断条件：scheme有效、应用可以跳转、应用安装了
        if (targetPackageName.isEmpty() || !isSchemeValid || !isInstalled) {
            FastLogUtils.eF(LOG_TAG, "jumpToApp fail...");
            JumpToAppBean jumpInfo = new JumpToAppBean(packageName, targetPackageName, monitorType);
            jumpInfo.setJumpResult("reject");
            jumpInfo.setTargetDeepLink(targetDeepLink);
            AppOperationReporter.getInstance()
                    .reportJumpToAppToBI(context, jumpInfo);
            return null;
        }
        Intent intent = new Intent(ACTION_VIEW);
        new StringBuilder().append("").append(targetDeepLink);
        Uri uri = Uri.parse(targetDeepLink);
        // Required because the context may be a service or application context, which cannot start
        // an activity without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        // When this check is enabled, the intent is not pinned to a package, so the system may
        // resolve the URI to any handler.
        if (!WhitelistUtils.isAhcEnabled()) {
            intent.setPackage(hitInfo.scheme.getPackageName());
        }
        return intent;
    }

    /**
     * Obtain the app id
     *
     * @param context     context
     * @param packageName packageName
     * @return app Id
     */
    public static String getAppCode(Context context, String packageName) {
        // Looks in the database first. It reads the rpk info only when there is no row or the
        // row's id is empty, and may still return null.
        String appId = null;
        // 已打开的应用，如果可以获取到信息
        InstalledAppItem appItem = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
        if (appItem != null) {
            appId = appItem.getAppId();
        }
        // 未打开的应用或杀死进程的冷启距，重新获取应用信息
        if (TextUtils.isEmpty(appId)) {
            ShareInfoBean appInfo = RpkInfoManager.getInstance().openRpkInfo(packageName, context.getApplicationContext(), true);
            if (appInfo != null) {
                appId = appInfo.getAppId();
            }
        }
        return appId;
    }

    /**
     * Get rpk app name .
     *
     * @param context     : context
     * @param packageName : rpk package
     * @return String rpk app name
     */
    public static String getAppName(Context context, String packageName) {
        // Same lookup order as getAppCode; the result is null when neither source has a name.
        String appName = null;

        InstalledAppItem fastAppDBInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
        if (fastAppDBInfo != null) {
            appName = fastAppDBInfo.getName();
        }
        if (TextUtils.isEmpty(appName)) {
            ShareInfoBean shareInfo = RpkInfoManager.getInstance().openRpkInfo(packageName, context.getApplicationContext(), true);
            if (shareInfo != null) {
                appName = shareInfo.getAppName();
            }
        }
        return appName;
    }

    /**
     * get current rpk info
     *
     * @param activity    current activity
     * @param packageName : rpk package
     * @return rpk info: -1 none, 0 from the database, 1 loaded share info
     */
    public static AppInstallShareInfo getRpkInfo(Activity activity, String packageName) {
        AppInstallShareInfo appInstallShareInfo = new AppInstallShareInfo();
        // -1 stays when neither the database nor the rpk info has the app.
        appInstallShareInfo.setType(-1);
        appInstallShareInfo.setInstalledAppItem(null);
        appInstallShareInfo.setShareInfo(null);
        // get rpk info from the database
        InstalledAppItem fastAppDBInfo = FastAppDBManager.getInstance(activity).getInstalledAppByPkg(packageName);
        // "Installed" is decided by the row having a non-empty package name, which is what appId
        // holds here.
        String appId = fastAppDBInfo != null ? fastAppDBInfo.getPackageName() : null;
        if (!TextUtils.isEmpty(appId)) {
            // Rpk installed
            appInstallShareInfo.setType(0);
            appInstallShareInfo.setInstalledAppItem(fastAppDBInfo);
        } else {
            // Rpk not installed
            ShareInfoBean shareInfo = RpkInfoManager.getInstance().openRpkInfo(packageName, activity.getApplicationContext(), false);
            if (shareInfo != null) {
                appInstallShareInfo.setType(1);
                appInstallShareInfo.setShareInfo(shareInfo);
            }
        }
        new StringBuilder().append("getCurrentRpkInfo type =").append(appInstallShareInfo.getType());
        return appInstallShareInfo;
    }

    /**
     * put detail extras
     *
     * @param detailIntent : detail intent
     * @param rpkDetailType : rpk detail type
     * @param rpkShowDetailUrl : rpk show detail url
     * @param rpkExemptionType : exemption type
     * @return intent
     */
    public static Intent putDetailExtras(Intent detailIntent, int rpkDetailType, String rpkShowDetailUrl, int rpkExemptionType) {
        if (detailIntent != null) {
            detailIntent.putExtra("rpk_detail_type", rpkDetailType);
            detailIntent.putExtra("rpk_show_detail_url", rpkShowDetailUrl);
            detailIntent.putExtra("rpk_exemption_type", rpkExemptionType);
        }
        return detailIntent;
    }

    /**
     * Determine whether the Hmc is installed and get the Hmc version
     *
     * @param context Context
     * @return : package versionCode, or -1
     */
    public static int getHmsVersionCode(Context context) {
        // -1 covers a null context, a missing package manager and a package that is not found.
        if (context == null) {
            return -1;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return -1;
        }
        try {
            PackageInfo pi = pm.getPackageInfo(
                HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName(),
                PackageManager.GET_CONFIGURATIONS);
            if (pi == null) {
                return -1;
            }
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return -1;
    }

    /**
     * get host version code
     *
     * @return minPlatformVersion
     */
    public static int getHostVersionCode() {
        // 0 when there is no app info.
        int minPlatformVersion = 0;
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo != null) {
            minPlatformVersion = appInfo.getMinPlatformVersion();
        }
        return minPlatformVersion;
    }

    /**
     * get version code
     *
     * @return SDK version code
     */
    public static int getSdkVersionCode() {
        return 1120;
    }

    /**
     * get version name
     *
     * @return SDK version name
     */
    public static String getVersionName() {
        return "1.120";
    }

    /**
     * Determining whether a Package Exists
     *
     * @param context     context
     * @param packageName packageName
     * @return result
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A null context gives false. NameNotFoundException and any RuntimeException both
            // leave packageInfo null, so they also give false.
            packageInfo = context == null ? null : context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        } catch (RuntimeException run) {
            new StringBuilder().append("RuntimeException.").append(run.getMessage());
        }
        return packageInfo != null;
    }

    /**
     * Determining whether a String Is a Web
     *
     * @param url url to check
     * @return boolean
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * check Package Exists,and start activity
     *
     * @param context     context
     * @param pageParams  JSONObject data
     * @param packageName String package
     * @param monitorType String type
     */
    public static void jumpToApp(Context context, JSONObject pageParams,
        String packageName, String monitorType) {
        Intent intent = buildJumpIntent(context, pageParams, packageName, monitorType);
        // A null intent means invalid input or a rejected jump, which buildJumpIntent has already
        // logged or reported.
        if (intent == null) {
            return;
        }
        dispatchJump(context, intent, packageName, monitorType);
    }

    /**
     * preloadAppInfo value
     *
     * @param context     context
     * @param packageName packageName
     */
    public static void preloadAppInfo(final Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        // The database query and rpk read run on the executor, off the caller's thread.
        ExecutorHolder.getExecutor().execute(() -> fetchAndStoreAppInfo(context, packageName));
    }

    /**
     * Opens the recent usage page of the app, loading its info and icon first when it is not in the database.
     *
     * @param context     context
     * @param packageName packageName
     */
    public static void fetchAndStoreAppInfo(Context context, String packageName) {
        InstalledAppItem dbInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
        // For an app not in the database, the page opens only after the icon loads. A null share
        // info means nothing opens.
        if (dbInfo == null) {
            ShareInfoBean shareInfo = RpkInfoManager.getInstance().openRpkInfo(packageName,
                    context.getApplicationContext(), true);
            if (shareInfo == null) {
                return;
            }
            InstalledAppItem installApp = new InstalledAppItem();
            installApp.setName(shareInfo.getAppName());
            installApp.setPackageName(shareInfo.getPkgName());
            loadAppIcon(context, shareInfo.getIcon(), installApp);
        } else {
            startRecentUsageActivity(context, dbInfo);
        }
    }

    /**
     * Starts the jump intent and reports the result.
     *
     * @param context     context
     * @param intent      jump intent
     * @param packageName source package name
     * @param monitorType jump type
     */
    public static void dispatchJump(Context context, Intent intent,
        String packageName, String monitorType) {
        Uri data = intent.getData();
        // Without data there is no deep link to report, so nothing is started or reported.
        if (data == null) {
            return;
        }
        String targetDeepLink = data.toString();

        try {
            // summary 跳转原始 APP 页面日志
            ActivityNavigator.startContextActivity(context, intent);
            JumpToAppBean jumpInfo = new JumpToAppBean(packageName,
                PackageUtils4.getFirstPackageName(context, intent),
                monitorType);
            jumpInfo.setJumpResult("jump");
            jumpInfo.setTargetDeepLink(targetDeepLink);
            AppOperationReporter.getInstance()
                .reportJumpToAppToBI(context, jumpInfo);
            // hiapplink jumps are reported a second time, to the market reporter.
            if (TextUtils.equals("hiapplink", data.getScheme())) {
                MaintainDataReporter.getInstance().reportJumpToAppMarket(context, packageName, data.toString());
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "jumpToApp Exception: " + e.getMessage());
            JumpToAppBean jumpInfo = new JumpToAppBean(packageName,
                PackageUtils4.getFirstPackageName(context, intent),
                monitorType);
            jumpInfo.setJumpResult("exception");
            jumpInfo.setTargetDeepLink(targetDeepLink);
            AppOperationReporter.getInstance()
                .reportJumpToAppToBI(context, jumpInfo);
        }
    }

    /**
     * Loads the app icon, stores it on the item and then opens the recent usage page.
     *
     * @param context context
     * @param url     icon url
     * @param appItem app item
     */
    public static void loadAppIcon(
            final Context context, final String url, final InstalledAppItem appItem) {
        if (context == null) {
            return;
        }
        // The page opens only from the success path. A null or recycled bitmap, a load failure or
        // an IllegalArgumentException leaves it unopened.
        ImageLoader2.loadBitmap(
                context,
                url,
                new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        try {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                String encodedIcon = BitmapUtil2.encodeToBase64(context, bitmap);
                                // The bitmap is encoded, resized from that encoded string, then
                                // encoded again, so the stored icon string is the resized one.
                                Bitmap newIconBitmap = BitmapUtil2.createAppIcon(
                                        context, encodedIcon, 101);
                                String iconString = BitmapUtil2.encodeToBase64(context, newIconBitmap);
                                appItem.setIconString(iconString);
                                // Opening is handed to ThreadUtils instead of running inside the
                                // image callback.
                                ThreadUtils.execute(() -> openRecentUsage(context, appItem));
                            } else {
                                new StringBuilder().append("loadImage bitmap is null, url : ").append(url);
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        new StringBuilder().append("loadImage error, url : ").append(url);
                    }
                });
    }

    /**
     * Opens the detail page of the app, or the history page when the host is not available.
     *
     * @param context context
     * @param appItem app item
     */
    public static void startRecentUsageActivity(final Context context,
        final InstalledAppItem appItem) {
        try {
            // appItem must not be null on the history branch, where its getters are called
            // directly.
            if (DeviceInfoUtil3.isHostAvailable(context)) {
                Intent intent = AppDetailNavigator.getDetailIntent(context, appItem);
                if (intent != null) {
                    ActivityNavigator.startContextActivity(context, intent);
                }
            } else {
                Intent intent = new Intent(context, HistoryAppInfoActivity.class);
                intent.putExtra("app_icon", appItem.getIconString());
                intent.putExtra("app_name", appItem.getName());
                intent.putExtra("app_package_name", appItem.getPackageName());
                intent.putExtra("app_type", appItem.getAppType());
                ActivityNavigator.startContextActivity(context, intent);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(LOG_TAG, "startRecentUsageActivity failed ,activity not found");
        }
    }
}
