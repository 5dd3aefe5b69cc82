/*
 * Holds two package-name tables, a regular one and a Magic6 one, each filled in the static
 * initializer and read through its own getter. Both getters return null on a miss. HonorAdapter
 * checks the Magic6 table first, then falls back to the regular table, then to the input.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import java.util.HashMap;
import java.util.Map;

public class HonorPackage {

    private static final Map<String, String> HONOR_PACKAGE_MAPPING = new HashMap<>();
    /**
     * The two tables share no keys, so at most one of them translates any given name. The order in
     * which HonorAdapter checks them matters only if a key is added to both.
     */
    private static final Map<String, String> HONOR_MAGIC6_PACKAGE_MAPPING = new HashMap<>();

    static {
        HONOR_PACKAGE_MAPPING.put("com.huawei.android.launcher", "com.hihonor.android.launcher");
        HONOR_PACKAGE_MAPPING.put("com.android.mms", "com.hihonor.mms");
        HONOR_PACKAGE_MAPPING.put("com.huawei.notepad", "com.hihonor.notepad");
        HONOR_PACKAGE_MAPPING.put("com.huawei.parentcontrol", "com.hihonor.parentcontrol");
        HONOR_PACKAGE_MAPPING.put("com.huawei.phoneservice", "com.hihonor.phoneservice");
        HONOR_PACKAGE_MAPPING.put("com.huawei.systemmanager", "com.hihonor.systemmanager");
        HONOR_PACKAGE_MAPPING.put("com.huawei.koBackup", "com.hihonor.koBackup");
        HONOR_PACKAGE_MAPPING.put("com.huawei.android.totemweather", "com.hihonor.android.totemweather");
        HONOR_PACKAGE_MAPPING.put("com.hicloud.android.clone", "com.hihonor.android.clone");
        HONOR_PACKAGE_MAPPING.put("com.huawei.photos", "com.hihonor.photos");
        HONOR_MAGIC6_PACKAGE_MAPPING.put("com.huawei.trustspace", "com.hihonor.trustspace");
        HONOR_MAGIC6_PACKAGE_MAPPING.put("com.huawei.android.chr", "com.hihonor.android.chr");
    }

    public static String getMagic6Package(String hwPackage) {
        return HONOR_MAGIC6_PACKAGE_MAPPING.get(hwPackage);
    }

    public static String getPackage(String hwPackage) {
        return HONOR_PACKAGE_MAPPING.get(hwPackage);
    }
}
