package com.huawei.fastapp;

/**
 * The common type of the callbacks of this package that take their arguments in one call; it has
 * no members.
 */
public interface BaseCallback {
}
