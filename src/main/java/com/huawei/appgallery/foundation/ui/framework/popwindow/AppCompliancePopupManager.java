/*
 * Process-wide singleton that shows compliance bubbles through a separate activity. showPopup
 * stores the anchor view weakly. Unless the list is null or a bubble is already showing, it then
 * starts AppCompliancePopWindowActivity with the list serialized in the intent. That activity
 * calls getPopupView, which builds the bubble with the stored anchor and adapter and remembers it
 * weakly. finishPopWindow closes the activity through a finish listener, which is either set
 * explicitly or taken from the given context when that context is the pop window activity.
 */
package com.huawei.appgallery.foundation.ui.framework.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.appgallery.foundation.ui.view.AppComplianceBubble;
import com.huawei.appgallery.foundation.ui.view.adapter.AppComplianceListAdapter;
import com.huawei.appgallery.foundation.ui.view.bean.AppComplianceBean;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.FastLogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppCompliancePopupManager {
    private static final String TAG = "AppRecallPopupManager";
    private static final String PARENT_LOCATION = "parentLocation";

    private static final String PARENT_WIDTH = "parentWidth";

    private static final String APP_COMPLIANCEBEAN_LIST = "appComplianceBeanList";
    private static final String IS_FROM_APP_COMPLIANCE = "isFromAppCompliance";

    /**
     * goToShowPopWindow fills this array with the anchor's window coordinates, overwriting it on
     * each call.
     */
    private int[] parentLocation = {0, 0};

    /**
     * 弱引用方式持有 AppComplianceBubble
     */
    private WeakReference<AppComplianceBubble> appCompliancePopupRef = null;

    /**
     * Not assigned; the last anchor view passed to showPopup is held weakly by rootRef.
     */
    private View root;

    /**
     * Held weakly so a stored anchor does not keep its screen alive; getPopupView passes null once
     * the reference is cleared.
     */
    private WeakReference<View> rootRef = null;

    /**
     * Set only by the four-argument showPopup and kept for later bubbles until it is replaced.
     */
    private AppComplianceListAdapter appComplianceListAdapter;

    private AppCompliancePopupManager() {
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, and that
     * creates INSTANCE.
     */
    public static class SingletonHolder {
        private static final AppCompliancePopupManager INSTANCE = new AppCompliancePopupManager();

        private SingletonHolder() {

        }
    }

    public static AppCompliancePopupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isPopupShowing() {
        // False when no bubble has been built yet or its weak reference has been cleared, so a
        // collected bubble never blocks a new popup.
        if (appCompliancePopupRef != null && appCompliancePopupRef.get() != null && appCompliancePopupRef.get().isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Strong reference to the live pop window activity; that activity clears it on finish and on
     * destroy.
     */
    private IAppCompliancePopWindowFinish finishListener;

    private void prepareFinishListener(Context context) {
        // A listener that was set explicitly takes precedence over the context lookup below.
        if (finishListener != null) {
            FastLogUtils.info(TAG, "finishListener is not null");
            return;
        }
        // Use the context's activity as listener when it is the pop window activity
        Activity activity = ActivityUtils2.getActivity(context);
        if (activity instanceof AppCompliancePopWindowActivity) {
            finishListener = (AppCompliancePopWindowActivity) activity;
        }
    }

    public void showPopup(@NotNull final Context context, @NotNull final View root, final List<AppComplianceBean> appComlianceBeanList) {
        // A showing bubble blocks a second popup, and the stored anchor is not replaced in that
        // case.
        if (appComlianceBeanList == null || isPopupShowing()) {
            FastLogUtils.warn(TAG, "appComlianceBeanList is null or popup is showing.");
            return;
        }
        this.rootRef = new WeakReference<>(root);
        goToShowPopWindow(context, appComlianceBeanList);
    }

    public void showPopup(@NotNull final Context context, @NotNull final View root, final List<AppComplianceBean> appComlianceBeanList,AppComplianceListAdapter adapter) {
        if (appComlianceBeanList == null || isPopupShowing()) {
            FastLogUtils.warn(TAG, "appComlianceBeanList is null or popup is showing.");
            return;
        }
        this.rootRef = new WeakReference<>(root);
        appComplianceListAdapter = adapter;
        goToShowPopWindow(context, appComlianceBeanList);
    }

    public void goToShowPopWindow(final Context context, List<AppComplianceBean> appComplianceBeanList) {
        // rootRef must already have been set by showPopup; if it is unset or its view was
        // collected, the exception lands in the catch below and no activity starts.
        if (context == null || appComplianceBeanList == null) {
            FastLogUtils.warn(TAG, "context is null or cardBean is null.");
            return;
        }
        try {
            Intent intent = new Intent(context, AppCompliancePopWindowActivity.class);
            Bundle bundle = new Bundle();
            rootRef.get().getLocationInWindow(parentLocation);
            intent.putExtra(IS_FROM_APP_COMPLIANCE, true);
            // The cast needs a Serializable list such as ArrayList, because the activity reads it
            // back as an ArrayList.
            bundle.putSerializable(APP_COMPLIANCEBEAN_LIST, (Serializable) appComplianceBeanList);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            FastLogUtils.error(TAG, "start AppCompliancePopWindowActivity occur error!");
        }
    }

    public AppComplianceBubble getPopupView(final Context context, List<AppComplianceBean> appComplianceBeanList) {
        // Returns null rather than a second bubble while one is showing, and also returns null for
        // a null list.
        if (context == null || isPopupShowing()) {
            FastLogUtils.warn(TAG, "context is null or PopupView is showing.");
            return null;
        }
        if (appComplianceBeanList != null) {
            AppComplianceBubble bubble = new AppComplianceBubble(context, appComplianceBeanList,
                rootRef == null ? null : rootRef.get(), appComplianceListAdapter);
            // Held weakly so isPopupShowing can check the bubble without keeping it alive.
            appCompliancePopupRef = new WeakReference<>(bubble);
            return bubble;
        }
        return null;
    }

    public void setFinishListener(IAppCompliancePopWindowFinish finishListener) {
        this.finishListener = finishListener;
    }

    public void clearFinishListener() {
        finishListener = null;
    }

    public void finishPopWindow(Context context) {
        // Resolves the listener from the context first; for example, passing the pop window
        // activity's own context lets it close itself without a prior setFinishListener.
        prepareFinishListener(context);
        if (finishListener == null) {
            FastLogUtils.info(TAG, "finishListener == null");
            return;
        }
        finishListener.finishPopWindow();
    }
}
