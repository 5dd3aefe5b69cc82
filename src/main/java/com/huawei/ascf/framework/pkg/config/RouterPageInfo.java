/*
 * Same pairing as RouterPageConfig, but its fields are visible only within this package.
 */
package com.huawei.ascf.framework.pkg.config;

/**
 * 路由页面信息
 */
public class RouterPageInfo {

    String component;

    PageConfig info;
}
