package com.huawei.fastapp;

/**
 * The hosted app's package name and page path for BI reports (resolvePackageName, getPagePath2) under the name
 * that the modules call them by; JumpConstants holds them.
 */
public final class BiReportUtils extends JumpConstants {
    private BiReportUtils() {
    }
}
