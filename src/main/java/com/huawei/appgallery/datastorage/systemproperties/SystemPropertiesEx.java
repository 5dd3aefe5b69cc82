/*
 * Static pass-through to SystemPropertiesAccess that reads a property as a string, boolean or int,
 * falling back to the given default.
 */
package com.huawei.appgallery.datastorage.systemproperties;

import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

/** System properties for the store kits; reads through SystemPropertiesAccess. */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    /**
     * The one-argument form uses the empty string as its default.
     */
    public static String get(String key) {
        return SystemPropertiesAccess.get(key, "");
    }

    public static String get(String key, String def) {
        return SystemPropertiesAccess.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesAccess.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesAccess.getInt(key, def);
    }
}
