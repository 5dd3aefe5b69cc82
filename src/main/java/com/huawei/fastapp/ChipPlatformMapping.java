/*
 * Declares a default index fixed at zero, set in a static initializer that also fills a map of
 * chip platform names to chip names.
 */
package com.huawei.fastapp;

import java.util.HashMap;

public final class ChipPlatformMapping {
    public static final int DEFAULT_INDEX;

    static {
        // The constant is assigned here rather than at its declaration, so it is set when the
        // class is first initialized.
        DEFAULT_INDEX = 0;
        // Mapping of chip platform names to chip names; the map is built but not kept.
        new HashMap<String, String>() {
            {
                put("", "");
                put("msmnile", "snapdragon855");
                put("lito", "snapdragon765");
                put("kona", "snapdragon865");
                put("lahaina", "snapdragon888");
                put("kirin970", "kirin970");
                put("kirin980", "kirin980");
                put("kirin990", "kirin990");
                put("", "exynos1080");
                put("", "");
                put("", "");
                put("", "");
            }
        };
    }
}
