package com.huawei.fastapp;

/**
 * empty holder
 */
public final class EmptyHolder2 {
}
