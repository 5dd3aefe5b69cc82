/*
 * Decides where the user lands after leaving an activity that was opened from a notification.
 * onBackKeyDown and goBackToOpenApp read three boolean extras from the activity's intent, finish
 * the activity and pass the flags to controlActivityBack. With the force flag it starts the market
 * activity through the Launcher. Otherwise goBackWithSetFront looks through recent tasks for this
 * app's default task: moveTaskOrStart brings a found task to the front or relaunches it, and with
 * none found the market activity or the package's launch intent is started. getMemoryTier
 * separately maps total device memory to a heap level.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.framework.gamecenter.GameCenterTaskManager;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appmarket.service.common.protocol.AppActivityProtocol;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

/**
 * Has only static members, so callers use it without an instance.
 */
public abstract class ActivityBackUtil {
    public static final String TAG = "ActivityBackUtil";

    public static final int RECENT_TASKS_LIMIT = 21;

    /**
     * Equals 20; findRecentMarketTask adds one back and asks getRecentTasks for up to 21 entries.
     */
    public static final int MAX_RECENT_TASKS = RECENT_TASKS_LIMIT - 1;
    /**
     * Byte limits used by getMemoryTier, each compared with an inclusive upper bound.
     */
    public interface MemoryThresholds {
        long MEMORY_512MB = 512 * 1024 * 1024;
        long MEMORY_1GB = 1024 * 1024 * 1024;
        long MEMORY_1_5GB = 1024 * 1024 * 1024 + 512 * 1024 * 1024;
        /**
         * 2 GB is 2^31, one more than Integer.MAX_VALUE, so the long literal is what keeps this
         * and the 4 GB value from overflowing. The 512 MB, 1 GB and 1.5 GB (1610612736) products
         * still fit in int arithmetic.
         */
        long MEMORY_2GB = 2048L * 1024 * 1024;
        long MEMORY_4GB = 4096L * 1024 * 1024;
    }

    /**
     * Heap levels returned by getMemoryTier, one for each of the five memory bands from 512 MB or
     * less up to more than 2 GB.
     */
    public interface MemoryClassLevels {
        int HEAP_LEVEL_1 = 6;
        int HEAP_LEVEL_2 = 10;
        int HEAP_LEVEL_3 = 12;
        int HEAP_LEVEL_4 = 15;
        int HEAP_LEVEL_5 = 18;
    }

    /**
     * Runs after the caller has finished the activity, which is still used as the launch context.
     * The force flag takes priority, and isBackToMarketActivity only matters on the
     * goBackWithSetFront path.
     */
    public static void controlActivityBack(Activity activity, boolean isForceBackToMarketActivity,
                                           boolean isBackToMarketActivity) {
        // Without an activity there is no context to launch from, so no navigation happens.
        if (activity == null) {
            AppLogger.warn(TAG, "controlActivityBack activity is null");
            return;
        }
        if (isForceBackToMarketActivity) {
            AppLogger.info(TAG, "controlActivityBack start");
            // Any exception from building or starting the offer is logged and swallowed, and then
            // no navigation happens.
            try {
                Offer offer = new Offer("market.activity", null);
                Intent backToMarketIntent = offer.getIntent(activity);
                backToMarketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Launcher.getLauncher().startActivity(activity, offer);
            } catch (Exception exception) {
                AppLogger.warn(TAG, "startActivity error");
            }
        } else {
            AppLogger.info(TAG, "goBackWithSetFront start");
            goBackWithSetFront(activity, isBackToMarketActivity);
        }
    }

    /**
     * Handles the back key for an activity opened from a notification.
     *
     * @param activity the activity that received the key
     * @return true if the back key was handled
     */
    public static boolean onBackKeyDown(final int keyCode, final KeyEvent event, Activity activity) {
        // Only the back key on an activity that still has its intent is handled. Every other case
        // returns false so the caller's default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode && activity != null && activity.getIntent() != null) {
            // Each flag is read in its own try, so a failure leaves only that flag false and the
            // others are still read. The last two reads also catch Throwable.
            boolean isOpenFromNotification = false;
            try {
                isOpenFromNotification = isOpenFromNotification(activity);
            } catch (Exception exception) {
                AppLogger.error(TAG, "error: " + exception.getMessage());
            }
            boolean isBackToMarketActivity = false;
            try {
                isBackToMarketActivity = isBackToMarketActivity(activity);
            } catch (Exception exception) {
                AppLogger.error(TAG, "error: " + exception.getMessage());
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "throwabe: " + throwable.getMessage());
            }
            boolean isForceBackToMarketActivity = false;
            try {
                isForceBackToMarketActivity = isForceBackToMarketActivity(activity);
            } catch (Exception exception) {
                AppLogger.error(TAG, "error: " + exception.getMessage());
            } catch (Throwable throwable) {
                AppLogger.error(TAG, "throwabe: " + throwable.getMessage());
            }
            AppLogger.info(TAG, "isGoBackToOpenApp isControlActivityBack isForceBackToMarketActivity "
                    + isForceBackToMarketActivity + ";isBackToMarketActivity " + isBackToMarketActivity);

            // The back flags are read even when the activity did not come from a notification, but
            // only this branch uses them.
            if (isOpenFromNotification) {
                // The activity is finished before controlActivityBack starts the next screen, and
                // returning true tells the caller the key was consumed.
                activity.finish();
                controlActivityBack(activity, isForceBackToMarketActivity, isBackToMarketActivity);
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes an activity opened from a notification and goes back.
     */
    public static void goBackToOpenApp(Activity activity) {
        // Unlike onBackKeyDown, one try covers the whole sequence, so an exception while reading
        // any flag skips both the finish and the navigation. Throwable is not caught here.
        try {
            if (activity == null || activity.getIntent() == null) {
                return;
            }
            boolean isOpenFromNotification = isOpenFromNotification(activity);
            if (isOpenFromNotification) {
                boolean isForceBackToMarketActivity = isForceBackToMarketActivity(activity);
                boolean isBackToMarketActivity = isBackToMarketActivity(activity);
                AppLogger.info(TAG, "isGoBackToOpenApp isControlActivityBack isForceBackToMarketActivity "
                        + isForceBackToMarketActivity + ";isBackToMarketActivity " + isBackToMarketActivity);
                activity.finish();
                controlActivityBack(activity, isForceBackToMarketActivity, isBackToMarketActivity);
            }
        } catch (Exception exception) {
            AppLogger.error(TAG, "error: " + exception.toString());
        }
    }

    /**
     * Reuses a recent task if it is still running, and otherwise relaunches it from its stored
     * intent.
     */
    public static void moveTaskOrStart(ActivityManager activityManager, TaskDescription td) {
        // A non-negative id means the task is live, because RecentTaskInfo.id is -1 for a task
        // that is not running. MOVE_TASK_WITH_HOME places the home activity directly behind the
        // moved task.
        if (td.taskId >= 0) {
            AppLogger.info(TAG, "moveTaskToFront taskId:" + td.taskId);
            activityManager.moveTaskToFront(td.taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } else {
            AppLogger.info(TAG, "taskId is 0,so startActivity");
            // The flags below are added to the intent object held by the TaskDescription itself.
            Intent intent = td.intent;
            // NEW_TASK lets the launch start from the application context, LAUNCHED_FROM_HISTORY
            // marks it as coming from recents, and TASK_ON_HOME puts the new task above home.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // Only these two exception types are caught; any other exception from startActivity
            // reaches the caller.
            try {
                ApplicationWrapper.e().c().startActivity(intent);
            } catch (SecurityException exception) {
                AppLogger.error(TAG, "startActivity error: " + exception.toString());
            } catch (ActivityNotFoundException exception) {
                AppLogger.error(TAG, "startActivity error: " + exception.toString());
            }
        }
    }

    /**
     * Used when the market is not forced. It prefers the app's existing default task, then the
     * market activity if requested, and otherwise the package's launch intent.
     */
    public static void goBackWithSetFront(Activity activity, boolean isBackToMarketActivity) {
        PackageManager pm = ApplicationWrapper.e().c().getPackageManager();
        ActivityManager am = (ActivityManager) ApplicationWrapper.e()
                .c()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Null when getRecentTasks returns null or when no recent task resolves to this app with
        // the default task id.
        TaskDescription td = findRecentMarketTask(pm, am);
        if (td == null) {
            AppLogger.info(TAG, "TaskDescription td is null");
            if (isBackToMarketActivity) {
                AppLogger.info(TAG, "goBackWithSetFront isBackToMarketActivity");
                Offer offer = new Offer("market.activity", null);
                try {
                    Launcher.getLauncher().startActivity(activity, offer);
                } catch (Exception exception) {
                    AppLogger.warn(TAG, "startActivity error");
                }
            } else {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, and then nothing is started.
                final Intent launcher = pm.getLaunchIntentForPackage(ApplicationWrapper.e().c().getPackageName());
                if (null != launcher) {
                    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                if (launcher == null) {
                    return;
                }
                try {
                    // Only the SHORTCUT call type is copied onto the launch intent. Any other
                    // value, or a missing extra, is dropped.
                    String callType = activity.getIntent().getStringExtra("EXTRA_CALL_TYPE");
                    if (TextUtils.equals(callType, "SHORTCUT")) {
                        launcher.putExtra("EXTRA_CALL_TYPE", callType);
                    }
                    AppLogger.info(TAG, "goBackWithSetFront startActivity callType = " + callType);
                    ApplicationWrapper.e().c().startActivity(launcher);
                } catch (Exception exception) {
                    AppLogger.warn(TAG, "startActivity error");
                }
            }
        } else {
            moveTaskOrStart(am, td);
        }
    }

    /**
     * get MemoryClass from memory
     *
     * @return heap MemoryClass
     */
    public static int getMemoryTier() {
        // The bands are checked from smallest upward. For example, 1.2 GB is above 1 GB but not
        // above 1.5 GB, so it returns 12. Exactly 2 GB returns 15, and 3 GB falls through to 18.
        long maxMem = ContextUtils.getTotalMemory(ApplicationWrapper.e().c());
        if (maxMem <= MemoryThresholds.MEMORY_512MB) {
            return MemoryClassLevels.HEAP_LEVEL_1;
        }
        if (maxMem <= MemoryThresholds.MEMORY_1GB) {
            return MemoryClassLevels.HEAP_LEVEL_2;
        }
        if (maxMem <= MemoryThresholds.MEMORY_1_5GB) {
            return MemoryClassLevels.HEAP_LEVEL_3;
        }
        if (maxMem <= MemoryThresholds.MEMORY_2GB) {
            return MemoryClassLevels.HEAP_LEVEL_4;
        }
        return MemoryClassLevels.HEAP_LEVEL_5;
    }

    /**
     * Returns the first task, in the order getRecentTasks gives them, that is not the home
     * activity and that findMarketTask accepts. Returns null if there is none.
     */
    public static TaskDescription findRecentMarketTask(PackageManager pm, ActivityManager activityManager) {
        // RECENT_IGNORE_UNAVAILABLE leaves out tasks that are not currently available to the user.
        List<ActivityManager.RecentTaskInfo> recentTasks =
                activityManager.getRecentTasks(MAX_RECENT_TASKS + 1, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks == null) {
            return null;
        }
        int numTasks = recentTasks.size();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The home activity is resolved once and reused for every entry. If it is null,
        // isHomeActivity tries to resolve it again.
        final ActivityInfo homeInfo = intent.resolveActivityInfo(pm, 0);

        for (int i = 0; i < numTasks; ++i) {
            ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
            // Copying the intent means that setting origActivity below does not change
            // recentInfo.baseIntent.
            intent = new Intent(recentInfo.baseIntent);
            if (recentInfo.origActivity != null) {
                intent.setComponent(recentInfo.origActivity);
            }
            if (isHomeActivity(pm, intent.getComponent(), homeInfo)) {
                continue;
            }
            // The original baseIntent is passed here, not the copy; findMarketTask makes its own
            // copy and applies origActivity itself.
            TaskDescription taskDescription =
                    findMarketTask(recentInfo.id, recentInfo.persistentId, recentInfo.baseIntent, recentInfo.origActivity);
            if (taskDescription != null) {
                return taskDescription;
            }
        }
        return null;
    }

    /**
     * True only when both the package and the class of cn match the activity that resolves MAIN
     * with the HOME category.
     */
    public static boolean isHomeActivity(PackageManager pm, ComponentName cn, ActivityInfo homeInfo) {
        // When no home info is given it is resolved here, and if none resolves the result is
        // false.
        if (homeInfo == null) {
            final Intent intent =
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            homeInfo =
                    intent.resolveActivityInfo(pm, 0);
        }
        return homeInfo != null
                && homeInfo.packageName.equals(cn.getPackageName())
                && homeInfo.name.equals(cn.getClassName());
    }

    /**
     * Checks whether a task's intent resolves to this app and whether its persistent id equals the
     * default task id. Returns a description holding the caller's unmodified intent, or null.
     */
    public static TaskDescription findMarketTask(int taskId, int persistentTaskId,
                                                 Intent intent, ComponentName origActivity) {
        // The checks run on a copy, so the caller's intent stays unchanged, and that unchanged
        // intent is what goes into the TaskDescription.
        Intent targetIntent = new Intent(intent);
        if (origActivity != null) {
            targetIntent.setComponent(origActivity);
        }
        final PackageManager pm = ApplicationWrapper.e().c().getPackageManager();
        int flags = targetIntent.getFlags();
        // Setting NEW_TASK and clearing RESET_TASK_IF_NEEDED makes the copy a plain new-task
        // launch before it is resolved.
        flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        flags &= ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        targetIntent.setFlags(flags);

        // A null result means no activity handles the intent, so the task is not a match.
        final ResolveInfo info = pm.resolveActivity(targetIntent, 0 /* flags */);
        if (info != null) {
            final ActivityInfo activityInfo = info.activityInfo;
            // Matches only this package, and only when persistentTaskId equals
            // the market's default task id (GameCenterTaskManager).
            if (activityInfo.packageName.equals(ApplicationWrapper.e().c().getPackageName()) &&
                    GameCenterTaskManager.getDefaultTaskId() == persistentTaskId) {
                return new TaskDescription(taskId, persistentTaskId, info, intent,
                        activityInfo.packageName);
            }
        }
        return null;
    }

    /**
     * Starts the market activity directly, with a request that has index 0 and return-to-market
     * set. It does not look for an existing task, and launch exceptions are not caught.
     */
    public static void goBackMarketActivity(Activity activity) {
        if (activity == null) {
            AppLogger.warn(TAG, "goBackMarketActivity activity is null");
            return;
        }
        AppActivityProtocol.Request request = new AppActivityProtocol.Request();
        request.setIndex(0);
        request.setReturnToMarket(true);
        AppActivityProtocol appActivityProtocol = new AppActivityProtocol();
        appActivityProtocol.setRequest(request);
        Offer backToMarketActivityOffer = new Offer("market.activity", appActivityProtocol);
        Launcher.getLauncher().startActivity(activity, backToMarketActivityOffer);
    }

    /**
     * Each of the three flag readers wraps the intent in SafeIntent and returns false when its
     * extra is missing.
     */
    public static boolean isOpenFromNotification(Activity activity) {
        Intent intent = activity.getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        boolean isFromOpenFromNotification =
                safeIntent.getBooleanExtra("activity_open_from_notification_flag", false);
        return isFromOpenFromNotification;
    }

    /**
     * When true, controlActivityBack starts the market activity and skips the recent-task search.
     */
    public static boolean isForceBackToMarketActivity(Activity activity) {
        Intent intent = activity.getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        boolean isFromActivityBackFlag =
                safeIntent.getBooleanExtra("activity_back_force_market_flag", false);
        return isFromActivityBackFlag;
    }

    /**
     * Used only when no recent market task is found, to choose the market activity over the
     * package's launch intent.
     */
    public static boolean isBackToMarketActivity(Activity activity) {
        Intent intent = activity.getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        boolean isFromActivityJumpFlag =
                safeIntent.getBooleanExtra("activity_back_to_market_activity_flag", false);
        return isFromActivityJumpFlag;
    }
}
