/*
 * Reads boolean flags from a preferences file owned by another package by opening that package's
 * context. Any failure while opening leaves the preferences null, after which every read returns
 * false.
 */
package com.huawei.appgallery.devicekit.impl.gaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.huawei.appgallery.devicekit.DeviceKitLog;

class RemoteSpUtil {
    private static final String TAG = "RemoteSpUtil";
    private SharedPreferences mSp;

    public RemoteSpUtil(Context context, String remotePackageName, String spName) {
        try {
            Context remoteContext = getRemoteContext(context, remotePackageName);
            // A missing package gives a null context and so null preferences.
            mSp = remoteContext == null ? null : remoteContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            DeviceKitLog.LOG.w(TAG, "Error while getting SharedPreferences ", e);
            mSp = null;
        }
    }

    private Context getRemoteContext(Context context, String remotePackageName) {
        try {
            return context.createPackageContext(remotePackageName,
                    Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final boolean getBoolean(String key, boolean defaultVal) {
        try {
            // With null preferences this returns false whatever defaultVal is; a read error
            // returns defaultVal instead.
            return mSp != null && mSp.getBoolean(key, defaultVal);
        } catch (Throwable th) {
            DeviceKitLog.LOG.w(TAG, "Error while reading from SharedPreferences ", th);
            return defaultVal;
        }
    }
}
