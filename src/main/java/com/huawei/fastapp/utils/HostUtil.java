package com.huawei.fastapp.utils;

import android.text.TextUtils;

public class HostUtil {
    public static final String TAG = "HostUtil";

    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_SYSTEM = 2;

    public static final int TYPE_CAR = 4;

    /**
     * Marker annotation with no retention or value list, so it does not restrict which ints are
     * accepted.
     */
    public @interface HostAppType {
    }

    public static String packageName = "com.huawei.fastapp";
    public static String appId = "YOUR_APP_ID";
    @HostAppType
    public static int appType = TYPE_DEFAULT;

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        HostUtil.packageName = packageName;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        // An empty id is ignored and the previous value kept; setPackageName has no such check.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        HostUtil.appId = appId;
    }

    public static void setAppType(@HostAppType int appType) {
        HostUtil.appType = appType;
    }

    @HostAppType
    public static int getAppType() {
        return appType;
    }

    /**
     * Whether the host is the default one: the TYPE_DEFAULT bit of the app type, tested like isSystemType.
     */
    public static boolean isDefaultHost() {
        return (appType & TYPE_DEFAULT) != 0;
    }

    /**
     * A bit test, so any appType with bit 2 set counts as system: 3 is system, 1 is not.
     */
    public static boolean isSystemType() {
        return (appType & TYPE_SYSTEM) != 0;
    }

    /**
     * Whether the host runs in a car: the TYPE_CAR bit of the app type, tested like isSystemType.
     */
    public static boolean isCarHost() {
        return (appType & TYPE_CAR) != 0;
    }

    /**
     * Whether the engine runs in another app's host (none of the default, system or car bits is set): such a host
     * gives the engine's dialogs its own look and shows no saved-to-album tips.
     */
    public static boolean isCustomHost() {
        return (appType & (TYPE_DEFAULT | TYPE_SYSTEM | TYPE_CAR)) == 0;
    }
}
