/*
 * Maps Android API levels from Build.VERSION_CODES to coarse release labels. The table is built
 * once in a static block and exposed read-only, and paired levels such as O and O_MR1 share one
 * label.
 */
package com.huawei.fastapp;

import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AndroidVersions {
    public static final Map<Integer, String> VERSION_NAMES;

    static {
        HashMap versionNames = new HashMap();
        versionNames.put(Build.VERSION_CODES.Q, "Android10");
        versionNames.put(Build.VERSION_CODES.R, "Android11");
        versionNames.put(Build.VERSION_CODES.P, "Android9");
        versionNames.put(Build.VERSION_CODES.O, "Android8");
        versionNames.put(Build.VERSION_CODES.O_MR1, "Android8");
        versionNames.put(Build.VERSION_CODES.N, "Android7");
        versionNames.put(Build.VERSION_CODES.N_MR1, "Android7");
        VERSION_NAMES = Collections.unmodifiableMap(versionNames);
    }

    public static String getVersionName(int version) {
        // Returns null for any level not in the table: R (API 30) gives "Android11", while any
        // level below N gives null.
        return VERSION_NAMES.get(version);
    }


}
