/*
 * Pairs a page's component string with its PageConfig settings.
 */
package com.huawei.ascf.framework.pkg.config;

public class RouterPageConfig {

    public String component;

    public PageConfig info;
}
