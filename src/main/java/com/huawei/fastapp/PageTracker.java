package com.huawei.fastapp;

/**
 * Tracks the pages of a loader activity (BaseLoaderActivity.pageTracker). No member is read anywhere in the tree yet.
 */
public class PageTracker {
}
