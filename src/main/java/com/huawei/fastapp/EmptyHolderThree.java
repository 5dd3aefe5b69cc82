package com.huawei.fastapp;

/**
 * A class without members.
 */
public final class EmptyHolderThree {
}
