/*
 * LAUNCHER_PACKAGE appends ".app.launcher" to HostUtil.getPackageName(), evaluated once when the
 * class initializes.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.HostUtil;

/**
 * Launcher related constants.
 */
public class LauncherConstants {
    public static final String INNER_CLASS_SEPARATOR = "$";
    /**
     * launcher package name
     */
    public static final String LAUNCHER_PACKAGE = HostUtil.getPackageName() + ".app.launcher";
}
