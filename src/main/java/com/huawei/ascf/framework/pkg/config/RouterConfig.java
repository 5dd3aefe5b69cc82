/*
 * Router settings: one entry string plus page settings keyed by string.
 */
package com.huawei.ascf.framework.pkg.config;

import java.util.Map;

public class RouterConfig {

    public String entry;

    public Map<String, RouterPageConfig> pages;
}
