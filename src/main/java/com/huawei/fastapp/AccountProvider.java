package com.huawei.fastapp;

/**
 * The account provider that ServiceLocator holds.
 */
public interface AccountProvider {
}
