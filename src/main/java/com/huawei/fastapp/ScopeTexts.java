package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * What an applet scope lets the applet do, in the words its permission dialog shows (the applet SDK's
 * scope descriptions).
 */
public final class ScopeTexts {
    private ScopeTexts() {
    }

    /**
     * The description of the scope, or "" for a scope without one (or before the application is up).
     */
    public static String getDescription(String scope) {
        ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
        Context context = wrapper == null ? null : wrapper.getContext();
        if (context == null) {
            return "";
        }
        if ("scope.userLocation".equals(scope)) {
            return context.getString(R.string.fin_applet_scope_userLocation_detailDesc);
        }
        if ("scope.userLocationBackground".equals(scope)) {
            return context.getString(R.string.fin_applet_scope_userLocationBackground_detailDesc);
        }
        return "";
    }
}
