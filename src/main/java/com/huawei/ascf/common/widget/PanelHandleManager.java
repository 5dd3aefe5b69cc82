/*
 * Routes panel actions to one static PanelCallback registered with setPanelCallback. Each entry
 * point throws IllegalStateException when no callback is set, then gets the current PkgInfo or app
 * id from AppInstanceManager and passes it on. Share, add-shortcut and the shortcut check log and
 * stop, or return false, when the package info is null. Feedback still forwards a null PkgInfo.
 */
package com.huawei.ascf.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * Forwards panel actions to the registered {@link PanelCallback}.
 */
@KeepNotProguard
public class PanelHandleManager {
    public static final String TAG = "PanelHandleManager";

    /**
     * One shared slot: setting it again replaces the previous callback, and setting null makes
     * later calls throw.
     */
    private static PanelCallback panelCallback;

    public static void callShareClick(Context context) {
        if (panelCallback == null) {
            throw new IllegalStateException("Please call setPanelCallback to set the callback first.");
        }

        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo null");
            return;
        }
        panelCallback.onShareClick(context, pkgInfo.getPkgName());
    }

    public static void callFeedBackClick(Context context) {
        if (panelCallback == null) {
            throw new IllegalStateException("Please call setPanelCallback to set the callback first.");
        }

        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo != null) {
            // Overwrites the app name on the returned PkgInfo with the display name from settings
            // before forwarding it.
            pkgInfo.setAppName(SettingsUtils.getAppDisplayName(context));
        }
        panelCallback.onFeedBackClick(context, pkgInfo);
    }

    public static void callAddShortCutClick(Activity context) {
        if (panelCallback == null) {
            throw new IllegalStateException("Please call setPanelCallback to set the callback first.");
        }

        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo null");
            return;
        }
        panelCallback.onAddShortCutClick(context, pkgInfo);
    }

    public static View callCardRecycleView(Activity context) {
        if (panelCallback == null) {
            throw new IllegalStateException("Please call setPanelCallback to set the callback first.");
        }
        // Prefixes the current app id, so an id of abc becomes com.atomicservice.abc; string
        // concatenation turns a null id into com.atomicservice.null.
        String appId = "com.atomicservice." + AppInstanceManager.getCurrentAppId();
        return panelCallback.onCardRecycleView(context, appId);
    }

    public static boolean isExistShortCut(Context context, PkgInfo pkgInfo) {
        if (panelCallback == null) {
            throw new IllegalStateException("Please call setPanelCallback to set the callback first.");
        }
        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo null");
            return false;
        }
        return panelCallback.isExistShortCut(context, pkgInfo);
    }

    public static void setPanelCallback(PanelCallback callback) {
        panelCallback = callback;
    }
}
