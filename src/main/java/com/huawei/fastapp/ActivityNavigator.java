/*
 * Wraps every activity start in one dispatch step and adds helpers that open pages of the app
 * market package. Each start method checks its arguments and builds a Runnable2 around the real
 * startActivity call. It hands that Runnable2 to dispatchStart, which logs the target and then
 * either runs it at once or passes it to a registered interceptor and trace reporter. The
 * foreground variants first ask ForegroundStartChecker for a Boolean verdict and only reach the
 * plain start methods when it is true. The market helpers build ACTION_VIEW or detail intents
 * pinned to APP_MARKET_PACKAGE and start them through ActivityStarter.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.secure.android.common.anonymization.Anonymizer;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.net.Uri;
import androidx.appcompat.app.AppCompatActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This tool class is used to start an activity.
 */
public class ActivityNavigator {
    /**
     * Log tag for the start and dispatch paths; the market helpers further down log under
     * UTILS_TAG instead.
     */
    public static final String TAG = "ActivityStartUtils";

    /**
     * Start an activity.
     *
     * @param activity Activity
     * @param intent   Intent
     */
    public static void startActivity(final Activity activity, final Intent intent) {
        // A null argument only logs and returns, so nothing reaches dispatchStart and the caller
        // gets no exception.
        if (activity == null || intent == null) {
            FastLogUtils.eF(TAG, "activity or intent is null," + "activityStart failed: ");
            return;
        }
        // dispatchStart decides whether this Runnable2 runs now or is handed to an interceptor, so
        // the start may happen later or not at all.
        dispatchStart(activity, intent, new Runnable2() {
            @Override
            public void run() {
                // Any exception from the start, such as no matching activity, is logged and
                // swallowed, so callers never see a start failure.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "activityStart exception, event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Start an activity.
     *
     * @param context   Context
     * @param intent    Intent
     */
    public static void startContextActivity(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            FastLogUtils.eF(TAG, "context or intent is null," + "activityStart failed: ");
            return;
        }
        // This method adds no intent flags; when the context is not an Activity, the platform
        // requires the caller to have set FLAG_ACTIVITY_NEW_TASK.
        dispatchStart(context, intent, new Runnable2() {
            @Override
            public void run() {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "activityStart exception, event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Start an activity.
     *
     * @param fragment  Fragment
     * @param intent    Intent
     */
    public static void startFragmentActivity(final Fragment fragment, final Intent intent) {
        if (fragment == null || intent == null) {
            FastLogUtils.eF(TAG, "fragment or intent is null," + "activityStart failed: ");
            return;
        }
        // A fragment that is not attached returns null from getContext, and dispatchStart then
        // returns silently, so nothing is started and nothing is logged.
        dispatchStart(fragment.getContext(), intent, new Runnable2() {
            @Override
            public void run() {
                try {
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "activityStart exception, event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Start an activity for result with foreground check.
     *
     * @param activity Activity
     * @param intent   Intent
     * @param eventId  event name
     * @param pid      page name
     * @param requestCode the request code
     */
    public static void startActivityForResultForeground(Activity activity, Intent intent,
                                                        String eventId, String pid, int requestCode) {
        // The checker reports its verdict through the lambda, and only a true verdict leads to
        // startActivityForResult; the literal arguments are passed through unchanged.
        ForegroundStartChecker.judgeExecuteInPage(activity,
                1, eventId, pid, true, allowed ->
                    handleActivityResultForegroundResult(eventId, activity, intent, requestCode, allowed));
    }

    /**
     * Start an activity with foreground check.
     *
     * @param activity Activity
     * @param intent   Intent
     * @param eventId  event name
     * @param pid      page name
     */
    public static void startActivityForeground(Activity activity, Intent intent, String eventId, String pid) {
        // Same flow as the for-result variant, ending in startActivity when the verdict is true.
        ForegroundStartChecker.judgeExecuteInPage(activity,
            1, eventId, pid, true,
            allowed -> handleActivityForegroundResult(eventId, activity, intent, allowed));
    }

    /**
     * Start an activity with foreground check.
     *
     * @param context  Context
     * @param intent   Intent
     * @param eventId  event name
     * @param pid      page name
     */
    public static void startContextForeground(Context context, Intent intent, String eventId, String pid) {
        // Same flow for a plain Context, ending in startContextActivity.
        ForegroundStartChecker.judgeExecuteInPage(context,
            1, eventId, pid, true,
            allowed -> handleContextForegroundResult(eventId, context, intent, allowed));
    }

    /**
     * The verdict is a three-state Boolean: null logs an error, false logs a restriction and true
     * starts the activity.
     */
    public static void handleActivityResultForegroundResult(String eventId, Activity activity, Intent intent,
        int requestCode, Boolean allowed) {
        if (allowed == null) {
            FastLogUtils.eF(TAG, "activityStartForResultForeground error, event: " + eventId);
        } else {
            // The null test must come first, because unboxing a null Boolean in !allowed would
            // throw a NullPointerException.
            if (!allowed) {
                FastLogUtils.iF(TAG, "activityStartForResultForeground restrict, event: " + eventId);
            } else {
                FastLogUtils.iF(TAG, "activityStartForResultForeground, event: " + eventId);
                // Even after approval the start still passes the null checks and dispatchStart, so
                // a host-package check or interceptor can still apply.
                startActivityForResult(activity, intent, requestCode);
            }
        }
    }

    public static void handleContextForegroundResult(String eventId, Context context, Intent intent,
        Boolean allowed) {
        if (allowed == null) {
            FastLogUtils.eF(TAG, "activityStartForeground error, event: " + eventId);
        } else {
            if (!allowed) {
                FastLogUtils.iF(TAG, "activityStartForeground restrict, event: " + eventId);
            } else {
                FastLogUtils.iF(TAG, "activityStartForeground, event: " + eventId);
                startContextActivity(context, intent);
            }
        }
    }

    public static void handleActivityForegroundResult(String eventId, Activity activity, Intent intent,
        Boolean allowed) {
        if (allowed == null) {
            FastLogUtils.eF(TAG, "activityStartForeground error, event: " + eventId);
        } else {
            if (!allowed) {
                FastLogUtils.iF(TAG, "activityStartForeground restrict, event: " + eventId);
            } else {
                FastLogUtils.iF(TAG, "activityStartForeground, event: " + eventId);
                startActivity(activity, intent);
            }
        }
    }

    /**
     * Start an activity for result.
     *
     * @param activity    Activity
     * @param intent      Intent
     * @param requestCode the request code
     */
    public static void startActivityForResult(final Activity activity, final Intent intent,
                                              final int requestCode) {
        if (activity == null || intent == null) {
            FastLogUtils.eF(TAG, "activity or intent is null," + "activityStartForResult failed: ");
            return;
        }
        dispatchStart(activity, intent, new Runnable2() {
            @Override
            public void run() {
                try {
                    // The request code is returned unchanged to this activity's onActivityResult
                    // when the started activity finishes.
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "activityStartForResult exception, event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Start an activity for result.
     *
     * @param fragment    Fragment
     * @param intent      Intent
     * @param requestCode the request code
     */
    public static void startFragmentActivityForResult(final Fragment fragment, final Intent intent,
                                              final int requestCode) {
        if (fragment == null || intent == null) {
            FastLogUtils.eF(TAG, "fragment or intent is null," + "activityStartForResult failed: ");
            return;
        }
        dispatchStart(fragment.getContext(), intent, new Runnable2() {
            @Override
            public void run() {
                try {
                    // Starting through the fragment delivers the result to the fragment's
                    // onActivityResult rather than only to its host activity.
                    fragment.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "activityStartForResult exception, event: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Logs the jump target, then starts directly or hands the start over to the interceptor and trace reporter.
     */
    public static void dispatchStart(Context context, Intent intent, Runnable2 startAction) {
        // This guard returns silently without running startAction, unlike the public start
        // methods, which log their null cases.
        if (intent == null || context == null) {
            return;
        }
        // Empty defaults keep the log line free of nulls; only the fields of the branch taken
        // below are filled in.
        String jumpTargetClass = "";
        String jumpTargetPkg = "";
        String jumpTargetAction = "";
        String pkgName = "";

        // An explicit component identifies the target directly; otherwise the data URI, then the
        // action, serves as the description of the target.
        ComponentName componentName = intent.getComponent();
        // first get component info
        if (componentName != null) {
            // For com.a.Main in package com.a the short class name is ".Main"; a class outside its
            // package keeps its full name.
            jumpTargetClass = componentName.getShortClassName();
            jumpTargetPkg = componentName.getPackageName();
        } else {
           // second, get intent data string info
            jumpTargetAction = intent.getDataString();

            // third, if intent data is empty, get action string information
            if (TextUtils.isEmpty(jumpTargetAction)) {
                // jumpTargetAction can still be null here when the intent has neither data nor an
                // action.
                jumpTargetAction = intent.getAction();
            }
        }
        // The action or data string is masked before logging, but the class name is logged as it
        // is.
        FastLogUtils.iF(TAG, "jumpTarget: " + jumpTargetClass + ", " + Anonymizer.maskCommonString(jumpTargetAction, 8, 0));

        // feature switch is not open logic
        if (!FastAppConfigHolder.FeatureSwitch.isStartControlEnabled()) {
            // With start control off, every start runs at once, and no package is resolved,
            // intercepted or traced.
            startAction.run();
            return;
        }
        // feature switch is open logic
        if (TextUtils.isEmpty(jumpTargetPkg)) {
            // An implicit intent is resolved to the package that would handle it; when none
            // matches, pkgName is empty and the intent is treated as leaving the host.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            pkgName = resolveInfo != null ? resolveInfo.activityInfo.packageName : "";
        } else {
            // An explicit component's package is used as it is, without asking the package
            // manager.
            pkgName = jumpTargetPkg;
        }
        // target is the host package
        if (HostUtil.getPackageName().equals(pkgName)) {
            // Starts inside the host package run directly and are neither intercepted nor traced.
            startAction.run();
            return;
        }

        // target is another package, goto interceptor and trace
        // interceptor for control
        StartInterceptor interceptor = InterceptorRegistry.getHook();
        // For other packages only the interceptor can run startAction; with no interceptor
        // registered, the start never happens.
        if (interceptor != null) {
            // The interceptor gets the resolved package and jumpTargetAction, which is empty for
            // intents with an explicit component.
            interceptor.intercept(context, intent, pkgName, jumpTargetAction, startAction);
        }

        // trace for control
        IntentStarter reporter = TraceRegistry.getHook();
        // The reporter is called after intercept returns, whatever the interceptor did. It gets
        // the application context and a stack trace taken here, so the calling chain is recorded.
        if (reporter != null) {
            reporter.start(context.getApplicationContext(), intent, Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Performs the actual activity start.
     */
    public interface Runnable2 {
        /**
         * Starts the activity.
         */
        void run();
    }

    /**
     * Log tag shared by the market navigation helpers and scanForActivity.
     */
    public static final String UTILS_TAG = "ActivityUtils";

    public static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";

    public static final String APP_DETAIL_ACTION = "com.huawei.appmarket.intent.action.AppDetail";

    /**
     * Extra key under which the detail helpers put the target app's package name.
     */
    public static final String APP_PACKAGE_NAME_EXTRA = "APP_PACKAGENAME";

    /**
     * Default deeplink for buildAgGuardUri; it ends in "channelId=", so the host package appended
     * there becomes that parameter's value.
     */
    public static final String AG_GUARD_DEEPLINK = "hiapp://com.huawei.appmarket?activityName=activityModule|AgGuard@@@AgGuardActivity&params={\"params\":[{\"name\":\"uri\",\"type\":\"String\",\"value\":\"app|C27162\"}]}&callType=APPGALLERY_FA&channelId=";

    // __lottery__ and __channelId__ are replaced when the lottery uri is built
    public static final String LOTTERY_DEEPLINK = "hiapp://com.huawei.appmarket?activityName=activityUri|webview.activity&params={\"params\":[{\"name\":\"url\",\"type\":\"String\",\"value\":\"__lottery__\"},{\"name\":\"uri\",\"type\":\"String\",\"value\":\"internal_webview\"}]}&channelId=__channelId__&aglocation=%7B%22cres%22%3A%7B%22lPos%22%3A1%2C%22lid%22%3A%22914627%22%2C%22pos%22%3A1%2C%22resid%22%3A%2247f09a95d1664548aa739b827bfe3dac%22%2C%22rest%22%3A%22substance%22%2C%22tid%22%3A%22dist_2a3534a3b6ee45ad89ba5781dc8696bf%22%7D%2C%22ftid%22%3A%22dist_2a3534a3b6ee45ad89ba5781dc8696bf%22%7D&listId=sds_3647&requestId=00062ef3fa934377a8549b701a187fe2";

    /**
     * A null or empty argument falls back to AG_GUARD_DEEPLINK. Any other deeplink gets the host
     * package appended raw, so it must end where that value belongs.
     */
    public static String buildAgGuardUri(String AgGuardDeeplink) {
        if (TextUtils.isEmpty(AgGuardDeeplink)) {
            FastLogUtils.wF(UTILS_TAG, "no ag guard deeplink use default");
            return AG_GUARD_DEEPLINK + HostUtil.getPackageName();
        } else {
            return AgGuardDeeplink + HostUtil.getPackageName();
        }
    }

    /**
     * Unwraps only ContextWrapperCompat layers. An activity behind any other ContextWrapper yields null
     * here, unlike scanForActivity.
     */
    public static AppCompatActivity findAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }

        // Each ContextWrapperCompat layer is peeled off recursively until an AppCompatActivity, a
        // null base or some other kind of context ends the search.
        if (context instanceof ContextWrapperCompat) {
            return findAppCompatActivity(((ContextWrapperCompat) context).getBaseContext());
        }
        return null;
    }

    /**
     * Fills the two placeholders of LOTTERY_DEEPLINK: the URL is URL-encoded as UTF-8, and the
     * host app id is used as the channel.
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
        // Only the context is checked; the lottery string is parsed exactly as given, without
        // going through buildLotteryUri.
        if (context == null) {
            FastLogUtils.wF(UTILS_TAG, "goToAgFastAppTab: context is null or lottery is null.");
            return;
        }

        // Any exception from building or starting the intent is logged and swallowed.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Setting the package limits resolution to APP_MARKET_PACKAGE, so no other app can
            // take the intent.
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.setData(Uri.parse(lottery));
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(UTILS_TAG, "goToAgFastAppTab Exception " + e.getMessage());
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
            FastLogUtils.wF(UTILS_TAG, "goToAgGuard: context is null.");
            return;
        }

        try {
            // The flag is set before the intent is built, so it stays true even if the URI build
            // or the start throws.
            QuickAppInfo2.getInstance().setAgGuardFlag(true);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(APP_MARKET_PACKAGE);
            // The URI is the given or default guard deeplink with the host package appended.
            intent.setData(Uri.parse(buildAgGuardUri(AgGuardDeeplink)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(UTILS_TAG, "goToAgGuard Exception " + e.getMessage());
        }
    }

    /**
     * Go to Ag Lottery, start the activity.
     *
     * @param context Activity context
     * @param lottery Jump lottery url.
     */
    public static void goToAgLottery(Context context, String lottery) {
        // An empty lottery is rejected here, because buildLotteryUri would otherwise encode it
        // into an empty URL parameter.
        if (context == null || TextUtils.isEmpty(lottery)) {
            FastLogUtils.wF(UTILS_TAG, "goToAgLottery: context is null or lottery is null.");
            return;
        }

        try {
            QuickAppInfo2.getInstance().setAgGuardFlag(true);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(APP_MARKET_PACKAGE);
            // An UnsupportedEncodingException from buildLotteryUri lands in the catch below
            // together with any other exception.
            intent.setData(Uri.parse(buildLotteryUri(lottery)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextActivity(context, intent);
        } catch (Exception e) {
            FastLogUtils.eF(UTILS_TAG, "goToAgLottery Exception " + e.getMessage());
        }
    }

    /**
     * Opens the app market detail screen through a custom action and a package-name extra, with no
     * data URI.
     */
    public static void goToAppDetailPage(Context context, String appPackageName) {
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.eF(UTILS_TAG, "goToAppDetailPage: context or appPackageName is null.");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only ActivityNotFoundException and IllegalArgumentException are caught here; any
            // other exception propagates to the caller.
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            FastLogUtils.wF(UTILS_TAG, "goToAppDetailPage ActivityNotFoundException or IllegalArgumentException, appPackageName: "
                + appPackageName);
        }
    }

    /**
     * Same intent as goToAppDetailPage but without FLAG_ACTIVITY_NEW_TASK. It starts within the
     * caller's task, so the context should be an Activity.
     */
    public static void goToQuickAppCenterDetailPage(Context context, String appPackageName) {
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.eF(UTILS_TAG, "goToQuickAppCenterDetailPage: context or appPackageName is null.");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(APP_DETAIL_ACTION);
            intent.setPackage(APP_MARKET_PACKAGE);
            intent.putExtra(APP_PACKAGE_NAME_EXTRA, appPackageName);
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException exception) {
            FastLogUtils.wF(UTILS_TAG, "goToQuickAppCenterDetailPage ActivityNotFoundException or IllegalArgumentException,"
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
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Any ContextWrapper is unwrapped, not only ContextWrapperCompat; for example, an
            // Application is unwrapped to its base context, which is neither kind, so the result
            // is null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        // Reached when the chain ends in a context that is neither an Activity nor a wrapper.
        Log.e(UTILS_TAG, "scanForActivity: not process");
        return null;
    }
}
