package com.huawei.fastapp;

import android.view.View;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * The page view's state across its activity's life: when the loader activity comes back to the
 * front, the instance's root view is shown again if it was hidden while the activity was away.
 */
public final class ViewStateHelper {
    private ViewStateHelper() {
    }

    public static void onResume(FastSDKInstance instance) {
        if (instance == null || instance.getRootComponent() == null) {
            return;
        }
        View rootView = instance.getRootView();
        if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
