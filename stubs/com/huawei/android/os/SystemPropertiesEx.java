// Stand-in for the ROM's system properties reader: reads android.os.SystemProperties.
package com.huawei.android.os;

import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key, String def) {
        return SystemPropertiesAccess.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesAccess.getBoolean(key, def);
    }
}
