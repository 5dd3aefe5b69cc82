package com.huawei.fastapp;

/**
 * The lifecycle hook (FastAppConfig.setLifecycle); nothing in the program calls a member of it yet.
 */
public interface LifecycleListener {
}
