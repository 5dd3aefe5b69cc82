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

/**
 * This tool class is used to start an activity.
 */
public class ActivityNavigator {
    /**
     * Log tag for every message written by this class.
     */
    public static final String TAG = "ActivityStartUtils";

    /**
     * Start an activity.
     *
     * @param activity Activity
     * @param intent   Intent
     */
    public static void startActivity(final Activity activity, final Intent intent) {
        // Null arguments are only logged. Nothing is started and no exception reaches the caller.
        if (activity == null || intent == null) {
            FastLogUtils.eF(TAG, "activity or intent is null," + "activityStart failed: ");
            return;
        }
        // The start is wrapped in a Runnable2 so dispatchStart can run it at once, hand it to the
        // interceptor, or leave it unrun.
        dispatchStart(activity, intent, new Runnable2() {
            @Override
            public void run() {
                try {
                    // Exceptions from the start, such as no activity matching the intent, are
                    // logged and swallowed.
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
        // getContext() is null while the fragment is not attached. dispatchStart then returns
        // without starting anything and without a log.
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
        // The start happens only inside the callback, and only when the checker reports true.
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
        ForegroundStartChecker.judgeExecuteInPage(context,
            1, eventId, pid, true,
            allowed -> handleContextForegroundResult(eventId, context, intent, allowed));
    }

    public static void handleActivityResultForegroundResult(String eventId, Activity activity, Intent intent,
        int requestCode, Boolean allowed) {
        // allowed has three states: null means the check itself failed, false means the start is
        // restricted, and true starts it.
        if (allowed == null) {
            FastLogUtils.eF(TAG, "activityStartForResultForeground error, event: " + eventId);
        } else {
            if (!allowed) {
                FastLogUtils.iF(TAG, "activityStartForResultForeground restrict, event: " + eventId);
            } else {
                FastLogUtils.iF(TAG, "activityStartForResultForeground, event: " + eventId);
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
        // As in startFragmentActivity, a detached fragment gives a null context and the start ends
        // silently.
        dispatchStart(fragment.getContext(), intent, new Runnable2() {
            @Override
            public void run() {
                try {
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
    public static void dispatchStart(Context context, Intent intent, Runnable2 runnable2) {
        // Unlike the public entry points, this return writes no log.
        if (intent == null || context == null) {
            return;
        }
        String jumpTargetClass = "";
        String jumpTargetPkg = "";
        String jumpTargetAction = "";
        String pkgName = "";

        // The log target is picked in order: explicit component, then data URI, then action. An
        // explicit component leaves jumpTargetAction empty.
        ComponentName componentName = intent.getComponent();
        // first get component info
        if (componentName != null) {
            jumpTargetClass = componentName.getShortClassName();
            jumpTargetPkg = componentName.getPackageName();
        } else {
           // second, get intent data string info
            jumpTargetAction = intent.getDataString();

            // third, if intent data is empty, get action string information
            if (TextUtils.isEmpty(jumpTargetAction)) {
                jumpTargetAction = intent.getAction();
            }
        }
        // Only the class and the anonymized action are logged. The package is not.
        FastLogUtils.iF(TAG, "jumpTarget: " + jumpTargetClass + ", " + Anonymizer.maskCommonString(jumpTargetAction, 8, 0));

        // feature switch is not open logic
        if (!FastAppConfigHolder.FeatureSwitch.isStartControlEnabled()) {
            // With start control off, every start runs at once and no trace is reported.
            runnable2.run();
            return;
        }
        // feature switch is open logic
        if (TextUtils.isEmpty(jumpTargetPkg)) {
            // Implicit intents are resolved to find the handling package. With no match, pkgName
            // stays empty and the target is treated as another package.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            pkgName = resolveInfo != null ? resolveInfo.activityInfo.packageName : "";
        } else {
            pkgName = jumpTargetPkg;
        }
        // target is the host package
        if (HostUtil.getPackageName().equals(pkgName)) {
            runnable2.run();
            return;
        }

        // target is another package, goto interceptor and trace
        // interceptor for control
        StartInterceptor interceptor = InterceptorRegistry.getInterceptor();
        // For other packages the runnable runs only through the interceptor. With no interceptor
        // registered, the start does not happen.
        if (interceptor != null) {
            interceptor.intercept(context, intent, pkgName, jumpTargetAction, runnable2);
        }

        // trace for control
        StartTraceReporter reporter = TraceRegistry.getReporter();
        // The report is made whatever the interceptor decides. The stack trace of this call
        // records where the start was requested.
        if (reporter != null) {
            reporter.report(context.getApplicationContext(), intent, Log.getStackTraceString(new Throwable()));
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
}
