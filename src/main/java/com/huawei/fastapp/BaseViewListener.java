package com.huawei.fastapp;

/**
 * The common type of the listeners told of a view's layout and visibility; it has no members.
 */
public interface BaseViewListener {
}
