package com.huawei.fastapp;

/**
 * The app's shared executors under another name: see {@link ExecutorHolder}.
 */
public final class BackgroundExecutor extends ExecutorHolder {
    private BackgroundExecutor() {
    }
}
