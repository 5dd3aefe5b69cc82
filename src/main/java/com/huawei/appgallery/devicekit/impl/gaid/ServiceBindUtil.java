/*
 * Wraps service binding with a check for packages in the stopped state and makes unbinding
 * tolerate errors. bindService consults isPackageStopped before calling Context.bindService, and
 * unbindService swallows anything the platform throws.
 */
package com.huawei.appgallery.devicekit.impl.gaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.appgallery.devicekit.DeviceKitLog;

abstract class ServiceBindUtil {
    private static final String TAG = "ServiceBindUtil";

    public static boolean bindService(Context context, Intent service, ServiceConnection connection, int flags) {
        // Only an intent with an explicit component is checked; without one, isPackageStopped
        // returns false and binding goes ahead.
        if (isPackageStopped(context, service.getComponent())) {
            DeviceKitLog.LOG.w(TAG, "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(service, connection, flags);
    }

    public static void unbindService(Context context, ServiceConnection connection) {
        if (connection != null) {
            try {
                // Errors are logged and dropped, so unbinding from a finally block cannot replace
                // the caller's result.
                context.unbindService(connection);
            } catch (Throwable throwable) {
                DeviceKitLog.LOG.w(TAG, "finish throwable: " + throwable.getMessage());
            }
        }
    }

    private static boolean isPackageStopped(Context context, ComponentName component) {
        if (context == null || component == null) {
            return false;
        }

        // Falls back to the given context when it has no application context.
        Context applicationContext = context;
        if (context.getApplicationContext() != null) {
            applicationContext = context.getApplicationContext();
        }

        try {
            // 判断packageName应用是否是已经停止的状态，App停止状态则可能无法正常拉起其Service，Activity，Provider等组件
            Context ctx = applicationContext;
            // FLAG_STOPPED marks an installed package that has been force-stopped or never
            // launched; a package that is not found counts as not stopped.
            return (ctx.getPackageManager().getApplicationInfo(
                    component.getPackageName(), 0).flags
                    & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found
            return false;
        }
    }
}
