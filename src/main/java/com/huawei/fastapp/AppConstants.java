/*
 * String constants shared across the app: two package names and a marker token.
 */
package com.huawei.fastapp;

public class AppConstants {
    public static final String APP_DEV_PACKAGE = "com.huawei.fastapp.dev";

    public static final String APP_PACKAGE = "com.huawei.fastapp";

    public static final String SC_MARKER = "__SC__";
}
