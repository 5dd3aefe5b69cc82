package com.huawei.fastapp;

/**
 * The launch statistics of a loader activity (BaseLoaderActivity creates one per activity). No member
 * is read anywhere in the tree yet.
 */
public class LaunchStatistics {
}
