/*
 * Maps Android SDK levels to short version names for levels 24 to 30; some adjacent levels, such
 * as 26 and 27, share one name.
 */
package com.huawei.fastapp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AndroidVersionNames {
    public static final Map<Integer, String> VERSION_NAMES = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
        put(29, "Android10");
        put(30, "Android11");
        put(28, "Android9");
        put(26, "Android8");
        put(27, "Android8");
        put(24, "Android7");
        put(25, "Android7");
    }});

    /**
     * 获取sdk对应的版本名
     *
     * @param sdkVersion SDK_INT
     * @return 对应的版本名
     */
    public static String getVersionName(int sdkVersion) {
        // Returns null for any level not in the map, such as 23 or 31.
        return VERSION_NAMES.get(sdkVersion);
    }
}
