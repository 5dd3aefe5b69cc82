package com.huawei.fastapp;

/**
 * NoOpHolder class.
 *
 */
public final class NoOpHolder {
}
