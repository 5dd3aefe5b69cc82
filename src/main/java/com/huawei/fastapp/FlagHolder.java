package com.huawei.fastapp;

/**
 * 标记持有者
 */
public interface FlagHolder {
    /**
     * 是否启用，编译期常量
     */
    static boolean ENABLED = true;
}
