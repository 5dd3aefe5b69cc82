package com.huawei.fastapp;

/**
 * The process and package-name rules under their other name; they live in ProcessUtils.
 */
public class PackageNameUtil extends ProcessUtils {
}
