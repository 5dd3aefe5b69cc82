package com.huawei.fastapp;

/**
 * The record of the page a loader activity shows (BaseLoaderActivity.pageRecord). No member is read
 * anywhere in the tree yet.
 */
public class PageRecord {
}
