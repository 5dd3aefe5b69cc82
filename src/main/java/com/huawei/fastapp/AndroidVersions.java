package com.huawei.fastapp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AndroidVersions {
    public static final Map<Integer, String> VERSION_NAMES;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put(29, "Android10");
        hashMap.put(30, "Android11");
        hashMap.put(28, "Android9");
        hashMap.put(26, "Android8");
        hashMap.put(27, "Android8");
        hashMap.put(24, "Android7");
        hashMap.put(25, "Android7");
        // Unmodifiable, so callers cannot change the shared table.
        VERSION_NAMES = Collections.unmodifiableMap(hashMap);
    }

    /**
     * Returns null for API levels not listed. Some levels share a name: 26 and 27 both give
     * "Android8".
     */
    public static String getVersionName(int version) {
        return VERSION_NAMES.get(version);
    }


}
