package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Utilities related to Activity
 *
 */
public class ActivityNavigator {
    public static final String TAG = "ActivityUtils";

    /**
     * Every intent below is pinned to this package, so only this package can resolve them.
     */
    public static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";

    public static final String APP_DETAIL_ACTION = "com.huawei.appmarket.intent.action.AppDetail";

    public static final String APP_PACKAGE_NAME_EXTRA = "APP_PACKAGENAME";

    /**
     * The string ends with an empty channelId parameter; buildAgGuardUri appends the host package
     * name as its value.
     */
    public static final String AG_GUARD_DEEPLINK = "hiapp://com.huawei.appmarket?activityName=activityModule|AgGuard@@@AgGuardActivity&params={\"params\":[{\"name\":\"uri\",\"type\":\"String\",\"value\":\"app|C27162\"}]}&callType=APPGALLERY_FA&channelId=";

    // __lottery__ and __channelId__ are replaced when the lottery uri is built
    public static final String LOTTERY_DEEPLINK = "hiapp://com.huawei.appmarket?activityName=activityUri|webview.activity&params={\"params\":[{\"name\":\"url\",\"type\":\"String\",\"value\":\"__lottery__\"},{\"name\":\"uri\",\"type\":\"String\",\"value\":\"internal_webview\"}]}&channelId=__channelId__&aglocation=%7B%22cres%22%3A%7B%22lPos%22%3A1%2C%22lid%22%3A%22914627%22%2C%22pos%22%3A1%2C%22resid%22%3A%2247f09a95d1664548aa739b827bfe3dac%22%2C%22rest%22%3A%22substance%22%2C%22tid%22%3A%22dist_2a3534a3b6ee45ad89ba5781dc8696bf%22%7D%2C%22ftid%22%3A%22dist_2a3534a3b6ee45ad89ba5781dc8696bf%22%7D&listId=sds_3647&requestId=00062ef3fa934377a8549b701a187fe2";

    /**
     * A null or empty argument falls back to AG_GUARD_DEEPLINK. In both cases the host package
     * name is appended raw, so a custom deeplink must end where that value belongs.
     */
    public static String buildAgGuardUri(String AgGuardDeeplink) {
        if (TextUtils.isEmpty(AgGuardDeeplink)) {
            FastLogUtils.wF(TAG, "no ag guard deeplink use default");
            return AG_GUARD_DEEPLINK + HostUtil.getPackageName();
        } else {
            return AgGuardDeeplink + HostUtil.getPackageName();
        }
    }

    /**
     * Unwraps only WrappedContext layers. An activity behind any other ContextWrapper yields null
     * here, unlike scanForActivity.
     */
    public static AppCompatActivity findAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }

        if (context instanceof WrappedContext) {
            return findAppCompatActivity(((WrappedContext) context).getBaseContext());
        }
        return null;
    }

    /**
     * The url is percent-encoded as UTF-8 so its own '&' and '=' stay inside the url parameter.
     * For example, "a b&c" becomes "a+b%26c". The app id is substituted unencoded, and a null url
     * throws before any replacement.
     */
    public static String buildLotteryUri(String url) throws UnsupportedEncodingException {
        String lotteryUri = LOTTERY_DEEPLINK.replace("__lottery__", URLEncoder.encode(url, "UTF-8")).replace("__channelId__", HostUtil.getAppId());
        return lotteryUri;
    }

    /**
     * Go to AG fast app tab, start the activity.
     *
     * @param context Activity context
     * @param lottery Jump lottery url.
     */
    public static void goToAgFastAppTab(Context context, String lottery) {
        // Only context is checked. A null lottery fails in Uri.parse and ends in the catch below,
        // where it is only logged.
        if (context == null) {
            FastLogUtils.wF(TAG, "goToAgFastAppTab: context is null or lottery is null.");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.setData(Uri.parse(lottery));
            // Needed when context is not an Activity, since Android rejects starting an activity
            // from such a context without a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "goToAgFastAppTab Exception " + e.getMessage());
        }
    }

    /**
     * Go to AG guard, start the activity.
     *
     * @param context       Activity context
     * @param AgGuardDeeplink Jump AG guard url.
     */
    public static void goToAgGuard(Context context, String AgGuardDeeplink) {
        if (context == null) {
            FastLogUtils.wF(TAG, "goToAgGuard: context is null.");
            return;
        }

        try {
            // Set before the start attempt, so the flag stays true even when starting fails and
            // the exception is swallowed.
            QuickAppInfo2.getInstance().setAgGuardFlag(true);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.setData(Uri.parse(buildAgGuardUri(AgGuardDeeplink)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "goToAgGuard Exception " + e.getMessage());
        }
    }

    /**
     * Go to Ag Lottery, start the activity.
     *
     * @param context Activity context
     * @param lottery Jump lottery url.
     */
    public static void goToAgLottery(Context context, String lottery) {
        if (context == null || TextUtils.isEmpty(lottery)) {
            FastLogUtils.wF(TAG, "goToAgLottery: context is null or lottery is null.");
            return;
        }

        try {
            // The lottery jump sets the same AG guard flag, also before the start can fail.
            QuickAppInfo2.getInstance().setAgGuardFlag(true);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.setData(Uri.parse(buildLotteryUri(lottery)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "goToAgLottery Exception " + e.getMessage());
        }
    }

    public static void goToAppDetailPage(Context context, String appPackageName) {
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.eF(TAG, "goToAppDetailPage: context or appPackageName is null.");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            FastLogUtils.wF(TAG, "goToAppDetailPage ActivityNotFoundException or IllegalArgumentException, appPackageName: "
                + appPackageName);
        }
    }

    public static void goToQuickAppCenterDetailPage(Context context, String appPackageName) {
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.eF(TAG, "goToQuickAppCenterDetailPage: context or appPackageName is null.");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);
            // Same intent as goToAppDetailPage but without FLAG_ACTIVITY_NEW_TASK.
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            FastLogUtils.wF(TAG, "goToQuickAppCenterDetailPage ActivityNotFoundException or IllegalArgumentException,"
                + " appPackageName: " + appPackageName);
        }
    }

    /**
     * Scan for activity activity.
     *
     * @param context the context
     * @return the activity
     */
    public static Activity scanForActivity(Context context) {
        // The Activity check must stay before the ContextWrapper check, since Activity is itself a
        // ContextWrapper and would otherwise be unwrapped past. The method logs and returns null
        // at the end of a wrapper chain.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        Log.e(TAG, "scanForActivity: not process");
        return null;
    }
}
