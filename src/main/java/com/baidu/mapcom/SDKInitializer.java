package com.baidu.mapcom;

import android.content.Context;

/**
 * Start-up settings of the map search component.
 */
public class SDKInitializer {
    private static CoordType sCoordType = CoordType.BD09LL;
    private static String sMpk;
    private static String sQuickAppPackageName;

    public static void initialize(Context context) {
        BMapManager.init(context);
    }

    /** The hosted quick app that uses the map, reported with map statistics. */
    public static void setQuickAppPackageName(String packageName) {
        sQuickAppPackageName = packageName;
    }

    public static String getQuickAppPackageName() {
        return sQuickAppPackageName;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType == null ? CoordType.BD09LL : coordType;
    }

    /** The map key the permission check obtained; null until it passes. */
    public static String getMpk() {
        return sMpk;
    }

    public static void setMpk(String mpk) {
        sMpk = mpk;
    }
}
