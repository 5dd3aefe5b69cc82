package com.huawei.fastapp;

/**
 * Observes a loader activity's page load (BaseLoaderActivity.pageLoadObserver). No member is read
 * anywhere in the tree yet.
 */
public class PageLoadObserver {
}
