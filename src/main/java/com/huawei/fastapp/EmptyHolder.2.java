package com.huawei.fastapp;

/**
 * Declares no members and holds no state; final, so it cannot be subclassed.
 */
public final class EmptyHolder {
}
