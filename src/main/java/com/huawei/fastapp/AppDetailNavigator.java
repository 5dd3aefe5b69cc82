/*
 * Routes the user from a quick app entry to a detail, management or about page. Entry points such
 * as gotoAppDetailPage and goDetailForQuickAppCenter choose a path from the item's detail type,
 * whether its package is H5-generated, and the country setting. A detail type of 1 opens an in-app
 * dialog. Otherwise the market detail activity is started by action and package, and a market deep
 * link is the fallback when that activity is not found. If the market package is not installed, an
 * install-confirm dialog appears, and its positive button starts a download through
 * DownloadAndInstallActivity. The class holds no mutable state; its only fields are constants.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.management.model.GuideInstallThirdAppHelper;
import com.huawei.fastapp.app.management.ui.DownloadAndInstallActivity;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转detail页面工具类
 *
 */
public abstract class AppDetailNavigator {
    /**
     * 关于rpk的入口关键字
     */
    public static final String ABOUT_RPK_ENTRY = "AboutRpkActivity";

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "ActivityUtil";

    public static final int DEFAULT_GRAVITY = Gravity.CENTER;

    /**
     * Package that every market intent here is pinned to with setPackage, and whose installation
     * goToDetailPage and openDetailInAppMarket check before opening anything.
     */
    public static final String APPMARKET_PACKAGE = "com.huawei.appmarket";
    /**
     * Action answered by the market's detail activity; the quick app to show travels in
     * APP_PACKAGE_NAME_EXTRA.
     */
    public static final String APP_DETAIL_ACTION = "com.huawei.appmarket.intent.action.AppDetail";
    public static final String APP_PACKAGE_NAME_EXTRA = "APP_PACKAGENAME";

    /**
     * 跳转deepLink是否可用，即是否能正常跳转到deepLink页面
     *
     * @param context  上下文
     * @param deepLink deepLink
     * @return deepLink是否可用
     */
    public static boolean canResolveDeepLink(Context context, String deepLink) {
        // A null or empty link returns false before parsing, so no package manager query is made.
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Uri uri = Uri.parse(deepLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This only asks whether any activity matches ACTION_VIEW for the URI, with flags 0;
        // nothing is started.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * 获取详情页跳转Intent
     *
     * @param context 上下文
     * @param item    应用信息
     * @return 详情页Intent，无法获取时返回null
     */
    public static Intent getDetailIntent(Context context, InstalledAppItem item) {
        // Either the config or its router may be absent, and both cases yield null, so callers
        // must check the intent before starting it.
        FastAppConfig config = FastAppManager.getInstance().getConfig();
        return config != null && config.getIManagerRouter() != null
                ? config.getIManagerRouter().createDetailIntent(context, item) : null;
    }

    /**
     * Listener for the install-confirm prompt shown when the market is missing. It keeps the
     * activity, the target app and the helper so that the positive button can start the market
     * download.
     */
    public static class DetailDialogClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final AppDetailInfo appDetailInfo;
        private final GuideInstallThirdAppHelper helper;

        public DetailDialogClickListener(Activity activity, AppDetailInfo appDetailInfo,
                                         GuideInstallThirdAppHelper helper) {
            this.activity = activity;
            this.appDetailInfo = appDetailInfo;
            this.helper = helper;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int position) {
            // Only the positive button acts; any other button or position just lets the dialog
            // close.
            if (position == DialogInterface.BUTTON_POSITIVE) {
                // 点击立即下载
                startDownload();
            }
        }

        /**
         * 下载服务
         */
        public final void startDownload() {
            // Without a helper there is no way to check or report the download, so the click does
            // nothing.
            if (helper == null) {
                return;
            }
            // The helper checks download info for the market package and answers through this
            // callback, which uses the activity captured at construction.
            helper.checkAppUpdate(activity, APPMARKET_PACKAGE, new DownloadCallback() {
                @Override
                public void onSuccess(String url, String sha256) {
                    // On success, the URL and SHA-256 from the callback are handed to
                    // DownloadAndInstallActivity together with the quick app's package name taken
                    // from appDetailInfo.
                    Intent intent = new Intent(activity, DownloadAndInstallActivity.class);
                    intent.setAction("enter_fastapp_detail");
                    intent.putExtra("apk_sha256", sha256);
                    intent.putExtra("download_url", url);
                    intent.putExtra("fastapp_packageName", appDetailInfo.getPackageName());
                    ActivityStarter.startActivity(activity, intent);
                }

                @Override
                public void onFail(int code) {
                    // Failure codes are passed back to the helper instead of being shown here.
                    helper.sendInstallCode(code);
                }
            });
        }
    }

    /**
     * 进入快应用详情页入口
     *
     * @param activity      上下文
     * @param appDetailInfo 详情数据
     * @param entry         入口
     */
    public static void goToDetailPage(Activity activity, AppDetailInfo appDetailInfo,
                                      String entry) {
        // A fresh helper is made on each call; it answers the installed check and, when needed,
        // shows the install dialog.
        GuideInstallThirdAppHelper helper = new GuideInstallThirdAppHelper(activity);
        if (helper.isPackageInstalled(APPMARKET_PACKAGE)) {
            // Fast games go to openNewAppDetailPage, which always clears the target task. Other
            // types keep the task unless entry equals ABOUT_RPK_ENTRY. The null check keeps a
            // missing app type on the ordinary path.
            if (appDetailInfo.getAppType() != null && appDetailInfo.getAppType().equals("fastgame")) {
                openNewAppDetailPage(activity, appDetailInfo.getPackageName());
                return;
            }
            openAppDetailPage(activity, appDetailInfo.getPackageName(), entry);
        } else {
            // With the market absent nothing opens now; the dialog's positive button later starts
            // the market download.
            helper.showInstallConfirm(new DetailDialogClickListener(activity, appDetailInfo, helper));
        }
    }

    /**
     * 进入快应用大集合详情页
     *
     * @param activity       上下文
     * @param appPackageName 包名
     */
    public static void openDetailPageInQuickAppCenter(Context activity, String appPackageName) {
        FastLogUtils.iF(TAG, "openDetailPageInQuickAppCenter | appPackageName: " + appPackageName);
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            // A setPackage failure is swallowed, so the intent is still sent, with the action
            // alone.
            try {
                intent.setPackage(APPMARKET_PACKAGE);
            } catch (IllegalArgumentException e) {
                // 设置包名失败时忽略
            }
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);
            // If no activity handles the pinned action, ActivityNotFoundException lands in the
            // catch, which retries through the appmarket deep link built by
            // openAppDetailByPackage.
            ActivityStarter.startContextActivity(activity, intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.wF(TAG, "openDetailPageInQuickAppCenter | ActivityNotFoundException.", e);
            openAppDetailByPackage(activity, appPackageName);
        }
    }

    /**
     * This is the same market intent as openDetailPageInQuickAppCenter, plus NEW_TASK and
     * CLEAR_TASK. The target task is cleared before the detail activity starts, and a non-Activity
     * context can launch it.
     */
    public static void openNewAppDetailPage(Context activity, String appPackageName) {
        FastLogUtils.iF(TAG, "openNEWAppDetailPage| appPackageName: " + appPackageName);
        Intent intent;
        try {

            intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            try {
                intent.setPackage(APPMARKET_PACKAGE);
            } catch (IllegalArgumentException e) {
                // 设置包名失败时忽略
            }
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityStarter.startContextActivity(activity, intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.wF(TAG, "openNEWAppDetailPage| ActivityNotFoundException exception.");
            openAppDetailByPackage(activity, appPackageName);
        }
    }

    /**
     * Matches openDetailPageInQuickAppCenter except for the entry check below; TextUtils.equals
     * lets a null entry simply not match, so no flags are added.
     */
    public static void openAppDetailPage(Context activity, String appPackageName,
                                         String entry) {
        FastLogUtils.iF(TAG, "openAppDetailPage| appPackageName: " + appPackageName);
        Intent intent;
        try {

            intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            try {
                intent.setPackage(APPMARKET_PACKAGE);
            } catch (IllegalArgumentException e) {
                // 设置包名失败时忽略
            }
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);

            // 如果入口来自点击关于rpk入口，跳转页面加上如下两个flag，确认唯一task
            if (TextUtils.equals(entry, ABOUT_RPK_ENTRY)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            ActivityStarter.startContextActivity(activity, intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.wF(TAG, "openDetailPage| ActivityNotFoundException exception.");
            // The fallback goes through the deep link path, which sets NEW_TASK itself.
            openAppDetailByPackage(activity, appPackageName);
        }
    }

    /**
     * 通过包名跳转详情页
     *
     * @param context        上下文
     * @param appPackageName 包名
     */
    public static void openAppDetailByPackage(Context context, String appPackageName) {
        openAppDetailByDeepLink(context,
                Uri.parse("appmarket://details?id=" + appPackageName + "&channelId=hwFastappJump"));
    }

    /**
     * 通过deepLink跳转详情页
     *
     * @param context 上下文
     * @param uri     deepLink
     */
    public static void openAppDetailByDeepLink(Context context, Uri uri) {
        FastLogUtils.iF(TAG, "openAppDetailByDeepLink");
        // NEW_TASK is always set here, so a context that is not an Activity can still start the
        // page.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage(APPMARKET_PACKAGE);
        } catch (IllegalArgumentException e) {
            // 设置包名失败时忽略
        }
        // This is the last fallback in the chain; if the deep link has no handler either, the
        // failure is only logged and the user stays on the current screen.
        try {
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.wF(TAG, "openAppDetailByDeepLink ActivityNotFoundException exception.");
        }
    }

    /**
     * 跳转webUri
     *
     * @param context 上下文
     * @param url     webUri
     */
    public static void openUri(Context context, String url) {
        // A null context or an empty URL returns silently.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Any exception, such as a malformed or unhandled URI, is swallowed. No package is set, so
        // any app that handles ACTION_VIEW for the URI may open it.
        try {
            Uri uri = Uri.parse(url);
            ActivityStarter.startContextActivity(context, new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // 跳转失败时忽略
        }
    }

    /**
     * 打开应用市场分发
     *
     * @param context 上下文
     */
    public static void openAppMarketExt(Context context) {
        // Opens a market entry by its public action with an openStr extra holding a JSON string,
        // which here serializes to {"openId":"46"}.
        Intent intent = new Intent("com.huawei.appmarket.ext.public");
        JSONObject dataObj = new JSONObject();

        try {
            dataObj.put("openId", "46");
            intent.putExtra("openStr", dataObj.toString());
            intent.setPackage(APPMARKET_PACKAGE);
            // JSON, missing-activity and setPackage errors all fall into one catch, so a failed
            // open gives no feedback.
            ActivityStarter.startContextActivity(context, intent);
        } catch (JSONException | ActivityNotFoundException | IllegalArgumentException e) {
            // 跳转失败时忽略
        }
    }

    /**
     * 跳转管理页面
     */
    public static void openManagementPage(final Context context,
                                          final InstalledAppItem installedAppItem) {
        // Nothing opens without both a context and an item.
        if (context == null || installedAppItem == null) {
            return;
        }
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_name", installedAppItem.getName());
        intent.putExtra("app_package_name", installedAppItem.getPackageName());
        intent.putExtra("app_type", installedAppItem.getAppType());
        // The processed icon is preferred; the raw icon string is used only when the processed one
        // is null or empty.
        if (TextUtils.isEmpty(installedAppItem.getIconProcess())) {
            intent.putExtra("app_icon", installedAppItem.getIconString());
        } else {
            intent.putExtra("app_icon", installedAppItem.getIconProcess());
        }
        // putDetailExtras returns the intent to use from here on, and the remaining extras and the
        // start call go on that returned intent.
        Intent newIntent = AppUtils3.putDetailExtras(intent, installedAppItem.getDetailType(),
                installedAppItem.getShowDetailUrl(), installedAppItem.getExemptionType());
        // The item's service type travels under the is_game key.
        newIntent.putExtra("is_game", installedAppItem.getServiceType());
        ActivityStarter.startContextActivity(context, newIntent);
    }

    /**
     * 展示详情对话框
     *
     * @param activity      上下文
     * @param appDetailInfo 详情数据
     */
    public static void showDetailDialog(Activity activity, final AppDetailInfo appDetailInfo) {
        // Copies the icon, name, package and the three detail fields into an AppInfo2, the form
        // WebsiteAppDialogs takes.
        AppInfo2 appInfo2 = new AppInfo2();
        appInfo2.setIconStr(appDetailInfo.getIconUrl());
        appInfo2.setAppName(appDetailInfo.getAppName());
        appInfo2.setPackageName(appDetailInfo.getPackageName());
        appInfo2.setDetailType(appDetailInfo.getDetailType());
        appInfo2.setShowDetailUrl(appDetailInfo.getShowDetailUrl());
        appInfo2.setExemptionType(appDetailInfo.getExemptionType());
        appInfo2.setDetailPopStr("");

        WebsiteAppDialogs.showAppDetailsDialog(activity, appInfo2, new WebsiteAppDialogs.OnConfirmListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * This is the country path: it makes the same installed check as goToDetailPage but opens the
     * market detail with no fast-game or entry-based task flags.
     */
    private static void openDetailInAppMarket(Activity activity, AppDetailInfo appDetailInfo) {
        GuideInstallThirdAppHelper helper = new GuideInstallThirdAppHelper(activity);
        if (helper.isPackageInstalled(APPMARKET_PACKAGE)) {
            openDetailPageInQuickAppCenter(activity, appDetailInfo.getPackageName());
        } else {
            helper.showInstallConfirm(new DetailDialogClickListener(activity, appDetailInfo, helper));
        }
    }

    /**
     * Fetches the package's current detail settings from the server, writes them into
     * appDetailInfo, and then routes in the same order as goDetailForQuickAppCenter.
     */
    public static void requestDetailType(Activity activity, AppDetailInfo appDetailInfo,
                                         String entry) {
        ShareInfoHttpRequest httpRequest = new ShareInfoHttpRequest(activity);
        httpRequest.requestAppInfo(appDetailInfo.getPackageName(),
                new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
                    @Override
                    public void onSuccess(ShareInfoBean shareInfoBean) {
                        // Routing happens only when a bean arrives and isStateActive is false. A
                        // null bean, an active state, onFail or onHttpError leave the user where
                        // they are, with at most a log line.
                        if (shareInfoBean != null && !shareInfoBean.isStateActive()) {
                            // 设置服务器返回的打开状态、免责声明等信息
                            appDetailInfo.setDetailType(shareInfoBean.getDetailType());
                            appDetailInfo.setShowDetailUrl(shareInfoBean.getShowDetailUrl());
                            appDetailInfo.setExemptionType(shareInfoBean.getExemptionType());
                            // Decision order matches goDetailForQuickAppCenter: detail type 1
                            // shows the dialog first, then the country check picks the market
                            // path.
                            if (appDetailInfo.getDetailType() == 1) {
                                showDetailDialog(activity, appDetailInfo);
                            } else if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                                openDetailInAppMarket(activity, appDetailInfo);
                            } else {
                                goToDetailPage(activity, appDetailInfo, entry);
                            }
                        }
                    }

                    @Override
                    public void onFail(int result, String msg) {
                        FastLogUtils.eF(TAG, "[requestDetailType] requestShareInfo onFail" + msg);
                    }

                    @Override
                    public void onHttpError(int result, @Nullable Throwable throwable) {
                        FastLogUtils.eF(TAG, "[requestDetailType] requestShareInfo onHttpError" + result);
                    }
                });
    }

    /**
     * Null counts as invalid, any non-Activity context counts as valid, and an Activity becomes
     * invalid once it is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转详情
     *
     * @param activity 上下文
     * @param info     参数
     * @param entry    入口
     */
    public static void gotoAppDetailPage(Activity activity, final InstalledAppItem info,
                                         String entry) {
        // A null activity or item only logs and returns.
        if (activity == null || info == null) {
            FastLogUtils.eF(TAG, "[gotoAppDetailPage] activity or installedAppItem is null");
            return;
        }
        // When AppUtils2 accepts the activity, routing goes through goDetailForQuickAppCenter.
        // Otherwise the configured app detail deep link is opened if one is set, and if none is
        // set only an error is logged.
        if (AppUtils2.hasValidPackageName(activity)){
            goDetailForQuickAppCenter(activity, info, entry);
        } else if (!TextUtils.isEmpty(FastAppManager.getInstance().getConfig().getAppDetailDeepLink())) {
            openAppDetailByDeepLink(activity, Uri.parse(FastAppManager.getInstance().getConfig().getAppDetailDeepLink()));
        } else {
            FastLogUtils.eF(TAG, "[gotoAppDetailPage] No invalid detail deep link, should not be clicked");
        }
    }

    /**
     * 应用市场使用跳转
     *
     * @param info 参数
     */
    public static void goDetailForQuickAppCenter(Activity activity, final InstalledAppItem info,
                                                 String entry) {
        // Builds a mutable AppDetailInfo from the installed item, so the server request can later
        // overwrite its detail fields in place.
        AppDetailInfo appDetailInfo = new AppDetailInfo(info.getPackageName());
        appDetailInfo.setAppType(info.getAppType());
        appDetailInfo.setDetailType(info.getDetailType());
        appDetailInfo.setShowDetailUrl(info.getShowDetailUrl());
        appDetailInfo.setExemptionType(info.getExemptionType());
        appDetailInfo.setAppName(info.getName());
        appDetailInfo.setIconUrl(info.getIconString());
        // An H5-generated package with detail type 0 and no detail URL is resolved by the server
        // before routing. For example, detail type 0 with a URL already set skips the request and
        // goes straight to the checks below.
        if (PackageNameUtil.isH5GeneratedPackage(appDetailInfo.getPackageName())
                && appDetailInfo.getDetailType() == 0
                && TextUtils.isEmpty(appDetailInfo.getShowDetailUrl())) {
            requestDetailType(activity, appDetailInfo, entry);
            return;
        }

        // Detail type 1 shows the in-app dialog instead of any market page.
        if (appDetailInfo.getDetailType() == 1) {
            FastLogUtils.iF(TAG, "[goDetailForQuickAppCenter] doShowH5FastAPPDialog");
            showDetailDialog(activity, appDetailInfo);
            return;
        }
        // For every other type the country decides: openDetailInAppMarket, or goToDetailPage,
        // which also handles fast games and the entry-based flags.
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            openDetailInAppMarket(activity, appDetailInfo);
        } else {
            goToDetailPage(activity, appDetailInfo, entry);
        }
    }

    /**
     * 跳转快应用管理页
     *
     * @param activity 上下文
     * @param info 包信息
     * @param entry 入口
     */
    public static void jumpToManagementPage(Context activity, final InstalledAppItem info,
        String entry) {
        // A null item only logs; the context is used as given.
        if (info == null) {
            FastLogUtils.eF(TAG, "[jumpToManagementPage] installedAppItem is null");
            return;
        }
        // Unlike openManagementPage, this always uses the raw icon string and also passes the
        // entry on to the page.
        Intent intent = new Intent(activity, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", info.getIconString());
        intent.putExtra("app_name", info.getName());
        intent.putExtra("app_package_name", info.getPackageName());
        intent.putExtra("app_type", info.getAppType());
        intent.putExtra("entry", entry);
        Intent newIntent = AppUtils3.putDetailExtras(intent, info.getDetailType(),
            info.getShowDetailUrl(), info.getExemptionType());
        newIntent.putExtra("is_game", info.getServiceType());
        // A missing management activity is logged, and nothing else happens.
        try {
            ActivityStarter.startContextActivity(activity, newIntent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "[jumpToManagementPage] ActivityNotFoundException exception");
        }
    }

    public static void openAboutRpkPage(Activity activity, final FastAppInfo3 info, boolean isGame) {
        // Needs an activity, an info object and a non-empty package name; otherwise nothing opens.
        if (activity == null || info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        // Falls back to a default ActionBarSettings, so the options extra is never null.
        ActionBarSettings options = AppContext2.INSTANCE.getActionBarSettings();
        if (options == null) {
            options = new ActionBarSettings();
        }

        Intent intent = new Intent();
        intent.putExtra("appPath", info.getAppPath());
        intent.putExtra("iconUrl", info.getIconUrl());
        intent.putExtra("packageName", info.getPackageName());
        intent.putExtra("appName", info.getName());
        intent.putExtra("options", options);
        intent.putExtra("isGame", isGame);

        String versionName = info.getVersionName();
        intent.putExtra("versionName", versionName);
        intent.setClass(activity, AboutRpkActivity.class);
        // SINGLE_TOP reuses an AboutRpkActivity already at the top of the task instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityStarter.startActivity(activity, intent);
    }
}
