/*
 * Maps authority names for the Magic6 lookup. getMagic6Authority returns null for anything other
 * than its single entry, and HonorAdapter then keeps the input.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import java.util.HashMap;
import java.util.Map;

public class HonorAuthority {

    private static final Map<String, String> HONOR_MAGIC6_AUTHORITY_MAPPING = new HashMap<>();

    static {
        HONOR_MAGIC6_AUTHORITY_MAPPING.put("com.huawei.parentcontrol", "com.hihonor.parentcontrol");
    }

    public static String getMagic6Authority(String hwPackage) {
        return HONOR_MAGIC6_AUTHORITY_MAPPING.get(hwPackage);
    }
}
