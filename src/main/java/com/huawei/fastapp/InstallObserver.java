package com.huawei.fastapp;

/**
 * Observes the install of the rpk a loader activity waits for (BaseLoaderActivity.installObserver). No
 * member is read anywhere in the tree yet.
 */
public class InstallObserver {
}
