/*
 * Shows one ad pop view over a loader activity and tears it down again. show() checks the shared
 * static flag, picks a living BaseLoaderActivity through findLoaderActivity, attaches the view,
 * then registers a local-broadcast dismiss receiver and a lifecycle callback and records the
 * activity in a weak reference. Three paths lead back to release(): the view's own dismiss
 * listener, a DISMISS_ACTION broadcast, and lifecycle events (any loader activity being created,
 * or the shown activity being destroyed). release() undoes the registrations, dismisses the view
 * and clears the recorded activity.
 */
package com.huawei.fastapp.app.unitedad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AdInfo;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ui.UnitedAdPopView;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class UnitedAdPopViewManager {

    public static final String logTag = "UnitedAdPopViewManager";

    public static final long showDelayMillis = 200L;

    public static final String DISMISS_ACTION =
        "com.huawei.fastapp.united_ad_popview_dismiss";

    /**
     * Static, so the flag is shared by every manager instance; once show() sets it, later show()
     * calls on any instance return at the first guard.
     */
    public static boolean showed = false;
    public static boolean onConfigurationChangedCalled = false;

    /**
     * Weak so the record does not keep a destroyed activity alive; show() sets it and release()
     * sets it to null.
     */
    public static WeakReference<Activity> showedActivity = null;

    /**
     * The pop view currently shown, or null; release() nulls it after dismissing.
     */
    public UnitedAdPopView popView;

    /**
     * The receiver registered with LocalBroadcastHelper, or null; kept so
     * unregisterDismissReceiver can remove exactly that instance.
     */
    public BroadcastReceiver dismissReceiver;

    /**
     * One final instance is passed to every register and unregister call, which is what lets
     * show() and release() remove an earlier registration of it.
     */
    public final AppContextHolder2.ActivityLifecycleAdapter lifecycleCallback =
        new AppContextHolder2.ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Any newly created loader activity triggers release, whichever activity the view
                // sits on.
                if (activity instanceof BaseLoaderActivity) {
                    release(activity, "onCreateActivity");
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // handleActivityDestroy narrows this to the activity that shows the view.
                handleActivityDestroy(activity);
            }
        };

    public static WeakReference<Activity> getShowedActivity() {
        return showedActivity;
    }

    /**
     * Returns the topmost living BaseLoaderActivity other than the given one, or the given one
     * if none is found; null if the result is already destroyed.
     */
    public static BaseLoaderActivity findLoaderActivity(BaseLoaderActivity showedActivity) {
        // Reads the stack from the top (last index) down and stops at the first valid loader
        // activity that is not the argument, reassigning the parameter, which shadows the static
        // field of the same name. Example: stack [A, B, C] with C passed in returns B when B is a
        // living loader activity; if none qualifies, C itself is kept. An exception while reading
        // the stack is logged and leaves the argument in place.
        try {
            Stack<Activity> activityStack = FastActivityManager.getInstance()
                                                   .getActivityStack();
            if (!AppUtils2.isEmptyList(activityStack)) {
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    Activity activity = activityStack.get(i);
                    if (activity instanceof BaseLoaderActivity
                        && !AppDetailNavigator.isActivityInvalid(activity)
                        && activity != showedActivity) {
                        FastLogUtils.iF(logTag,
                            "showUnitedAdPopView activity != baseLoaderActivity :,activity:" + activity + ",baseLoaderActivity:" + showedActivity);
                        showedActivity = (BaseLoaderActivity) activity;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(logTag, "exception.");
        }
        // This check covers both a found activity and the kept argument, so a destroyed result
        // becomes null and show() aborts.
        if (AppDetailNavigator.isActivityInvalid(showedActivity)) {
            FastLogUtils.eF(logTag,
                "showUnitedAdPopView isActivityDestroyed  :" + showedActivity);
            showedActivity = null;
        }
        return showedActivity;
    }

    public static boolean isOnConfigurationChangedCalled() {
        return onConfigurationChangedCalled;
    }

    public static boolean isShowed() {
        return showed;
    }

    public static void setOnConfigurationChangedCalled(final boolean onConfigurationChangedCalled) {
        UnitedAdPopViewManager.onConfigurationChangedCalled = onConfigurationChangedCalled;
    }

    public static void setShowed(final boolean showed) {
        UnitedAdPopViewManager.showed = showed;
    }

    public static void setShowedActivity(final WeakReference<Activity> showedActivity) {
        UnitedAdPopViewManager.showedActivity = showedActivity;
    }

    /**
     * Target of the delayed post in showDelayed; it calls show(), which applies its own checks at
     * that later moment.
     */
    public final void showAfterDelay(BaseLoaderActivity baseLoaderActivity,
                                AdInfo unitedAdInfo) {
        show(baseLoaderActivity, unitedAdInfo);
    }

    /**
     * Run by the pop view's dismiss listener set in show().
     */
    public final void onPopViewDismiss(BaseLoaderActivity baseLoaderActivity) {
        release(baseLoaderActivity, "setOnAdPopViewDismissListener");
    }

    public final void handleActivityDestroy(final Activity activity) {
        String msg = "onDestroy:" + activity;
        // A null referent means no activity is recorded (or it was collected), in which case any
        // destroyed activity triggers release.
        Activity showedActivity = AppUtils2.getReferent(getShowedActivity());

        // Destroying some other activity while a recorded one shows the view leaves everything in
        // place.
        if (showedActivity != null && activity != showedActivity) {
            return;
        }

        release(activity, "onActivityDestroy");
    }

    public void showDelayed(BaseLoaderActivity activity, AdInfo unitedAdInfo, long delay) {
        ThreadUtils.postDelayed(() -> showAfterDelay(activity, unitedAdInfo),
            delay);
    }

    public final void registerDismissReceiver(Context activity) {
        if (activity == null) {
            return;
        }

        // Assigning here replaces any earlier receiver without unregistering it, so callers
        // unregister first, as show() does.
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = new SafeIntent(intent).getAction();
                if (DISMISS_ACTION.equals(action)) {
                    // The receiving context is only used by unregisterDismissReceiver to reach the
                    // application context.
                    release(context, "mDismissReceiver");
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DISMISS_ACTION);
        // Registered through the application context, so unregistering through any context of the
        // app reaches the same helper.
        LocalBroadcastHelper.getInstance(activity.getApplicationContext())
            .registerReceiver(dismissReceiver, intentFilter);
    }

    public final void release(Context activity, String from) {
        String msg = "release:" + from;
        // Undoing the registrations first stops a broadcast or lifecycle event from reaching
        // release again during the dismissal.
        unregisterDismissReceiver(activity);
        AppContextHolder2 appContextHolder = AppContextHolder2.INSTANCE;
        appContextHolder.unregisterLifecycleCallback(lifecycleCallback);
        appContextHolder.unregisterActivityCallback(lifecycleCallback);
        if (popView != null) {
            // Detaching the listener before dismiss keeps the dismissal from calling
            // onPopViewDismiss, which would enter release again.
            popView.setOnAdPopViewDismissListener(null);

            popView.dismiss("UnitedAdPopViewManager.release", false);
            popView = null;
        }
        setShowedActivity(null);
    }

    public void show(BaseLoaderActivity baseLoaderActivity, AdInfo unitedAdInfo) {
        // All guards run before anything is created, so a rejected call leaves no view or
        // registration behind.
        if (isShowed()) {
            FastLogUtils.iF(logTag, "showUnitedAdPopView isShowed == true");
            return;
        }

        if (baseLoaderActivity == null) {
            FastLogUtils.eF(logTag, "showUnitedAdPopView baseLoaderActivity == null");
            return;
        }

        if (unitedAdInfo == null) {
            FastLogUtils.eF(logTag, "showUnitedAdPopView unitedAdInfo == null");
            return;
        }

        // Whenever the stack holds another living loader activity, the topmost such one is used
        // instead of the argument.
        BaseLoaderActivity lastBaseLoaderActivity = findLoaderActivity(baseLoaderActivity);
        if (lastBaseLoaderActivity == null) {
            FastLogUtils.eF(logTag, "showUnitedAdPopView lastBaseLoaderActivity == null");
            return;
        }

        popView = new UnitedAdPopView(lastBaseLoaderActivity);
        popView.setUnitedAdInfo(unitedAdInfo);
        // The listener captures the chosen activity, so release on dismissal gets that activity's
        // context.
        popView.setOnAdPopViewDismissListener(() -> onPopViewDismiss(lastBaseLoaderActivity));
        popView.show(lastBaseLoaderActivity);

        // Unregistering first drops a receiver left by an earlier show before
        // registerDismissReceiver replaces the field.
        unregisterDismissReceiver(lastBaseLoaderActivity);
        registerDismissReceiver(lastBaseLoaderActivity);

        AppContextHolder2 appContextHolder = AppContextHolder2.INSTANCE;
        // Unregister before register keeps the callback from being added twice across repeated
        // shows.
        appContextHolder.unregisterLifecycleCallback(lifecycleCallback);
        appContextHolder.registerLifecycleCallback(lifecycleCallback);
        appContextHolder.unregisterActivityCallback(lifecycleCallback);
        appContextHolder.registerLifecycleCallback(lifecycleCallback);

        // Recorded after the view is shown, for handleActivityDestroy to compare against.
        setShowedActivity(new WeakReference<>(lastBaseLoaderActivity));
        setShowed(true);
    }

    public final void unregisterDismissReceiver(Context baseLoaderActivity) {
        // A null receiver means nothing is registered, so repeated calls return here.
        if (dismissReceiver == null || baseLoaderActivity == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(baseLoaderActivity.getApplicationContext())
            .unregisterReceiver(dismissReceiver);
        // Nulling the field makes a second call return early instead of unregistering twice.
        dismissReceiver = null;
    }
}
