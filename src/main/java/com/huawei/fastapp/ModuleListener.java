package com.huawei.fastapp;

/**
 * A listener kept in {@link ModuleMethodRegistry#listeners}; the registry asks nothing of it.
 */
public interface ModuleListener {
}
