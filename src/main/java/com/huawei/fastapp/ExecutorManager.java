package com.huawei.fastapp;

/**
 * The app's shared executors under another name: see {@link ExecutorHolder}.
 */
public final class ExecutorManager extends ExecutorHolder {
    private ExecutorManager() {
    }
}
