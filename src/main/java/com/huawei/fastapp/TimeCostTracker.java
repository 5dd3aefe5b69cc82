package com.huawei.fastapp;

/**
 * The time costs of a loader activity's launch steps (BaseLoaderActivity creates one per activity). No
 * member is read anywhere in the tree yet.
 */
public class TimeCostTracker {
}
