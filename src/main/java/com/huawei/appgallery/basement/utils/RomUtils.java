/*
 * Reads the integer system property ro.build.magic_api_level once, by reflection on the hidden
 * android.os.SystemProperties class, and exposes it through getMagicLevel. Any reflection failure
 * is logged and the level falls back to 0.
 */
package com.huawei.appgallery.basement.utils;

import com.huawei.appgallery.basement.AppGalleryBasementLog;

public final class RomUtils {
    private static final String TAG = "RomUtils";
    private static final int UNKNOWN_MAGIC = 0;
    public static final int MAGIC_6_0 = 33;

    /**
     * Evaluated once at class initialization, so later changes to the property are not seen.
     */
    private static int magicLevel = getInt("ro.build.magic_api_level", UNKNOWN_MAGIC);

    private static int getInt(String name, int out_default) {
        Object returnValue;
        try {
            Class<?> mClassmType = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method getIntMethod = mClassmType.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
            // The method is static, so the receiver is null. The default is boxed to match the int
            // parameter.
            returnValue = getIntMethod.invoke(null, new Object[]{name, out_default});
        } catch (ClassNotFoundException e1) {
            AppGalleryBasementLog.LOG.e(TAG, "ClassNotFoundException while getting system property: ", e1);
            returnValue = out_default;
        } catch (Exception e) {
            AppGalleryBasementLog.LOG.e(TAG, "Exception while getting system property: ", e);
            returnValue = out_default;
        }

        // Both the reflective result and the fallback are Integer, so this unboxing cast succeeds
        // on every path.
        return (Integer) returnValue;
    }

    public static int getMagicLevel() {
        return magicLevel;
    }
}
