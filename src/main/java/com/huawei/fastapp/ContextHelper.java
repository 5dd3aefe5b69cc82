package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * What an app instance's context is.
 */
public final class ContextHelper {
    private ContextHelper() {
    }

    /**
     * Whether the instance runs in a context wrapped around a page activity (a card or embedded page) rather
     * than in the activity itself.
     *
     * @param instance the app instance
     * @return true when its context is a wrapper whose base context is an activity
     */
    public static boolean isWrappedInstance(QASDKInstance instance) {
        if (instance == null) {
            return false;
        }
        Context context = instance.getContext();
        return !(context instanceof Activity) && context instanceof ContextWrapper
            && ((ContextWrapper) context).getBaseContext() instanceof Activity;
    }
}
