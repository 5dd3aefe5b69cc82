package com.huawei.fastapp;

/**
 * The observers a loader activity holds across threads (BaseLoaderActivity creates one per activity).
 * No member is read anywhere in the tree yet.
 */
public class ObserverHolder {
}
