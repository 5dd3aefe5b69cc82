package com.huawei.fastapp.utils;

/**
 * The utils name of com.huawei.fastapp.AppLogger, which holds its members.
 */
public class AppLogger extends com.huawei.fastapp.AppLogger {
    protected AppLogger() {
    }
}
