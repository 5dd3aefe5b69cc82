/*
 * Makes location permission requests depend on whether system location services are on. When
 * location counts as enabled, the request goes to the base handler. Otherwise the callback gets a
 * denial at once, and a guide dialog may be shown if the helper says it should. The dialog is
 * created lazily, reused while it is needed, and released when it is no longer needed or on
 * destroy. A static listener is told the enabled state whenever the location providers are
 * queried.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.QAModule;
import com.taobao.weex.WXSDKInstance;

public class LocationPermissionHandler extends BasePermissionHandler {
    public static final String TAG = "LocationSysPermission";
    /**
     * Static, so one listener is shared by every handler and outlives any single instance; it is
     * set through setSysLocationListener.
     */
    public static LocationChangeListener sListener;
    public LocationGuideHelper locationProvider;
    public PermissionGuideDialog locationWatcher;

    public LocationPermissionHandler(@NonNull QASDKInstance quickAppInstance, QAModule qaModule) {
        super(quickAppInstance, qaModule);
    }

    public static void setSysLocationListener(LocationChangeListener locationChangeListener) {
        sListener = locationChangeListener;
    }

    @Override
    public void requestPermission(String[] permissions, int requestCode, @NonNull PermissionHelper.PermissionCallback permissionCallBack) {
        // Without a context nothing is checked and the callback is never invoked.
        if (this.instance.getContext() == null) {
            return;
        }
        if (isSysLocationEnabled(this.instance.getContext())) {
            super.requestPermission(permissions, requestCode, permissionCallBack);
            return;
        }
        // The denial is reported before the guide is shown, with grant results built from the
        // requested permissions.
        permissionCallBack.onPermissionResult(false, requestCode, buildGrantResults(permissions), "system permission ===> isSysLocationEnabled false");
        updateLocationWatcher();
    }

    /**
     * Releases the guide dialog so it does not outlive the handler, then resets the shared
     * permission state.
     */
    @Override
    public void destroy() {
        super.destroy();
        PermissionGuideDialog watcher = this.locationWatcher;
        if (watcher != null) {
            watcher.release();
            this.locationWatcher = null;
        }
        PermissionUtils2.reset();
    }

    /**
     * Requires an Activity context, because the dialog is created from one. It shows the guide
     * when the helper asks for it; otherwise it releases any existing dialog so a stale guide does
     * not linger.
     */
    public void updateLocationWatcher() {
        WXSDKInstance quickAppInstance = this.instance;
        if (quickAppInstance == null || !(quickAppInstance.getContext() instanceof Activity)) {
            return;
        }
        if (this.locationProvider == null) {
            this.locationProvider = new LocationGuideHelper();
        }
        if (this.locationProvider.shouldShowGuide(this.instance.getContext())) {
            if (this.locationWatcher == null) {
                this.locationWatcher = this.locationProvider.createEnabledGuide(ActivityUtils.castTo(this.instance.getContext(), Activity.class, true));
            }
            PermissionGuideDialog watcher = this.locationWatcher;
            if (watcher != null) {
                watcher.show();
                return;
            }
            return;
        }
        PermissionGuideDialog currentWatcher = this.locationWatcher;
        if (currentWatcher != null) {
            currentWatcher.release();
            this.locationWatcher = null;
        }
    }

    /**
     * On API 22 and below the provider query is skipped and location counts as enabled, so the
     * listener is not notified on those versions.
     */
    public boolean isSysLocationEnabled(Context context) {
        return Build.VERSION.SDK_INT <= 22 || checkProviderEnabled(context);
    }

    public boolean checkProviderEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A null context or a null LocationManager counts as location being disabled.
        LocationManager locationManager = ActivityUtils.castTo(context.getSystemService("location"), LocationManager.class, true);
        if (locationManager == null) {
            return false;
        }
        boolean isProviderEnabled = locationManager.isProviderEnabled("gps");
        boolean isProviderEnabled2 = locationManager.isProviderEnabled("network");
        LocationChangeListener locationChangeListener = sListener;
        if (locationChangeListener != null) {
            // Location counts as enabled if either the GPS or the network provider is on.
            locationChangeListener.onEnabledChanged(isProviderEnabled || isProviderEnabled2);
        }
        return isProviderEnabled || isProviderEnabled2;
    }
}
