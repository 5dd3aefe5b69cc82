/*
 * Holds two system property key strings for the product's release region and default locale.
 */
package com.huawei.fastapp;

public interface SystemLocaleKeys {

    /**
     * 用于获取产品发布地区
     */
    String KEY_LOCALE_REGION = "ro.product.locale.region";

    /**
     * 用于获取产品默认语言区域
     */
    String KEY_LOCALE = "ro.product.locale";
}
