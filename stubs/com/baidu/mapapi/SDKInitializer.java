// Stand-in for the Baidu map SDK's start-up (outside code: the map engine): records privacy consent and settings; the engine itself is absent.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static boolean sAgreePrivacy;
    private static boolean sInitialized;
    private static CoordType sCoordType = CoordType.BD09LL;
    private static String sQuickAppPackageName;

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return sAgreePrivacy;
    }

    public static void initialize(Context context) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType == null ? CoordType.BD09LL : coordType;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }

    public static void setQuickAppPackageName(String packageName) {
        sQuickAppPackageName = packageName;
    }
}
