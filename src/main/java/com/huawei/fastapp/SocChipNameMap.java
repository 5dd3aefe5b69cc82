/*
 * Holds DEFAULT_VALUE, a constant 0. Its static initializer, run once when the class initializes,
 * builds a HashMap through an anonymous subclass's instance initializer that pairs chip platform
 * keys with chip names.
 */
package com.huawei.fastapp;

import java.util.HashMap;

/**
 * socchip name map
 */
public final class SocChipNameMap {
    static {
        // the map is built but never stored
        new HashMap<String, String>() {
            {
                put("", "");
                // The key is on the left and the chip name is on the right; the three keys
                // starting with "kirin" map to identical values.
                put("msmnile", "snapdragon855");
                put("lito", "snapdragon765");
                put("kona", "snapdragon865");
                put("lahaina", "snapdragon888");
                put("kirin970", "kirin970");
                put("kirin980", "kirin980");
                put("kirin990", "kirin990");
                put("erd9815_r", "exynos1080");
                put("mt6853", "tj720");
                put("mt6873", "tj800");
                put("mt6885", "tj1000");
            }
        };
    }
    /**
     * default value
     */
    public static final int DEFAULT_VALUE = 0;
}
