package com.huawei.fastapp;

/**
 * Helper of a loader activity's load (BaseLoaderActivity.loaderHelper). No member is read anywhere in the tree yet.
 */
public class LoaderHelper {
}
