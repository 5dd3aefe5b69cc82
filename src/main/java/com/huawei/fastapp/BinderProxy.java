package com.huawei.fastapp;

/**
 * Marks a holder of an IBinder that compares and hashes by the binder (BinderWrapper).
 */
public interface BinderProxy {
}
