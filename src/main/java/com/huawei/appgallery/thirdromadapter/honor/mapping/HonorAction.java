/*
 * Fixed lookup table from source intent action names to their replacements, filled once in the
 * static initializer. getAction does an exact, case-sensitive match and returns null for any other
 * name. HonorAdapter then keeps the original action.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import java.util.HashMap;

public class HonorAction {

    private static final HashMap<String, String> HONOR_ACTION_MAPPING = new HashMap<>();

    static {
        HONOR_ACTION_MAPPING.put("com.huawei.scanner.view.ScannerActivity",
                "com.hihonor.scanner.view.ScannerActivity");
        HONOR_ACTION_MAPPING.put("huawei.intent.action.HSM_STORAGE_CLEANER",
                "hihonor.intent.action.HSM_STORAGE_CLEANER");
        HONOR_ACTION_MAPPING.put("com.huawei.trustspace.ACTION_ADD_TO_TRUSTSPACE",
                "com.hihonor.trustspace.ACTION_ADD_TO_TRUSTSPACE");
        HONOR_ACTION_MAPPING.put("com.huawei.intent.action.app_info_report_ext",
                "com.hihonor.intent.action.app_info_report_ext");
    }

    public static String getAction(String hwAction) {
        return HONOR_ACTION_MAPPING.get(hwAction);
    }
}
