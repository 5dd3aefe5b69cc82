/*
 * Resolves field names per class. The class path is first translated through HonorClass, and that
 * translated path selects a map of field names.
 */
package com.huawei.appgallery.thirdromadapter.honor.mapping;

import android.text.TextUtils;

import java.util.HashMap;

public class HonorField {

    private static final HashMap<String, HashMap<String, String>> HONOR_FIELD_MAPPING =
            new HashMap<>();

    /**
     * Returns hwField when the class is unmapped or has no non-empty field map. It returns null
     * when a map exists but lacks that field.
     */
    public static String getField(String hwClassPath, String hwField) {
        String honorClassPath = HonorClass.getClassPath(hwClassPath);
        if (TextUtils.isEmpty(honorClassPath)) {
            return hwField;
        }

        HashMap<String, String> map = HONOR_FIELD_MAPPING.get(honorClassPath);

        if (map == null || map.size() == 0) {
            return hwField;
        }

        return map.get(hwField);
    }
}
