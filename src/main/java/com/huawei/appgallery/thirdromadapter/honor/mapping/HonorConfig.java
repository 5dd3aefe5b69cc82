/*
 * Table from configuration keys to replacement keys, filled in the static initializer. getConfig
 * matches exactly and case-sensitively, and returns null for any key it does not list.
 * HonorAdapter then keeps the original key.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import java.util.HashMap;

public class HonorConfig {

    private static final HashMap<String, String> HONOR_CONFIG_MAPPING = new HashMap<>();

    static {
        HONOR_CONFIG_MAPPING.put("ro.hw.vendor", "msc.sys.vendor");
        HONOR_CONFIG_MAPPING.put("ro.hw.country", "msc.sys.country");
        HONOR_CONFIG_MAPPING.put("ro.config.hw_optb", "msc.config.optb");
        HONOR_CONFIG_MAPPING.put("hw.wifipro.dns_fail_count", "mscw.wifipro.dns_fail_count");
        HONOR_CONFIG_MAPPING.put("hw.wifipro.uid_dns_fail_count",
                "mscw.wifipro.uid_dns_fail_count");
        HONOR_CONFIG_MAPPING.put("ro.config.hw_tint", "msc.config.tint");
    }

    public static String getConfig(String hwConfig) {
        return HONOR_CONFIG_MAPPING.get(hwConfig);
    }
}
