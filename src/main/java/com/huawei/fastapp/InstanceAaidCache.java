package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Caches instance AAIDs per package name in shared preferences.
 */
public class InstanceAaidCache {
    public static final String TAG = "InstanceAaid";

    public static final byte[] LOCK = new byte[0];

    /**
     * Initialised when the class loads, so ContextUtils must already hold a context by the
     * first use.
     */
    public static SharedPreferences prefs =
            ContextUtils.getContext().getSharedPreferences("fast_aaid", Context.MODE_PRIVATE);

    public static volatile InstanceAaidCache instance = null;

    /**
     * Double-checked lazy singleton; the volatile field makes the created instance visible to
     * other threads.
     */
    public static InstanceAaidCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new InstanceAaidCache();
                }
            }
        }
        return instance;
    }

    /**
     * Remove app id for package name in local cache.
     *
     * @param packageName apk package name
     */
    public void removeAppId(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Removes only when both the id and its creation time exist; an entry with just one of
        // them is left in place.
        if (prefs.contains(packageName) && prefs.contains(creationTimeKey(packageName))) {
            prefs.edit().remove(packageName).remove(creationTimeKey(packageName)).apply();
        }
    }

    /**
     * Get or create(if not exist) app id for package name.
     *
     * @param context API context
     * @param packageName apk package name
     * @return appId apk appid
     */
    public String getOrCreateAppId(Context context, String packageName) {
        String appId = "";

        if (context == null || TextUtils.isEmpty(packageName)) {
            return appId;
        }
        new StringBuilder().append("packageName = ").append(packageName);
        appId = prefs.getString(packageName, "");
        new StringBuilder().append("ID = ").append(appId).append("is ").append(TextUtils.isEmpty(appId));
        if (TextUtils.isEmpty(appId)) {
            // The id is derived from the package name plus the device key. It is then stored with
            // the current time, in two separate apply calls.
            appId = AppIdGenerator.generate(packageName + AppIdGenerator.getDeviceKey(context));
            prefs.edit().putString(packageName, appId).apply();
            prefs.edit().putLong(creationTimeKey(packageName), System.currentTimeMillis()).apply();
        }
        return appId;
    }

    /**
     * Get creation time by package name.
     *
     * @param context API context
     * @param packageName apk package name
     * @return creation time
     */
    public long getCreationTime(Context context, String packageName) {
        long result = -1;
        if (TextUtils.isEmpty(packageName)) {
            return result;
        }
        // A missing creation time triggers id creation, which also writes it. Returns -1 for an
        // empty package name or a null context.
        if (!prefs.contains(creationTimeKey(packageName))) {
            getOrCreateAppId(context, packageName);
        }
        return prefs.getLong(creationTimeKey(packageName), -1);
    }

    /**
     * Get creation time key by package name.
     *
     * @param packageName apk package name
     * @return creation time key
     */
    public String creationTimeKey(String packageName) {
        // The package name is prefixed with "creationTime", e.g. "creationTimecom.example".
        return "creationTime" + packageName;
    }
}
