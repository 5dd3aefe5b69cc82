package com.huawei.fastapp;

/**
 * A hook kept in {@link ApiWhitelistRegistry#hooks}; the registry asks nothing of it.
 */
public interface RegistryHook {
}
