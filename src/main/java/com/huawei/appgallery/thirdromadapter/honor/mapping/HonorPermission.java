/*
 * Table from permission names to replacement names, built once in the static initializer.
 * getPermission matches the exact string and returns null otherwise, which HonorAdapter turns into
 * the original permission.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import java.util.HashMap;

public class HonorPermission {

    private static final HashMap<String, String> HONOR_PERMISSION_MAPPING = new HashMap<>();

    static {
        HONOR_PERMISSION_MAPPING.put("com.huawei.android.permission.GET_CHR_DATA",
                "com.hihonor.android.permission.GET_CHR_DATA");
        HONOR_PERMISSION_MAPPING.put("com.huawei.permission.READ_INSTALLER_FILE",
                "com.hihonor.permission.READ_INSTALLER_FILE");
        HONOR_PERMISSION_MAPPING.put("com.huawei.permission.INSTALL_APP_DISABLE_VERIFY",
                "com.hihonor.permission.INSTALL_APP_DISABLE_VERIFY");
    }

    public static String getPermission(String hwPermission) {
        return HONOR_PERMISSION_MAPPING.get(hwPermission);
    }
}
