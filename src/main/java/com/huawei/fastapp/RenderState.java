package com.huawei.fastapp;

/**
 * The render state of a loader activity's page (BaseLoaderActivity creates one per activity). No
 * member is read anywhere in the tree yet.
 */
public class RenderState {
}
