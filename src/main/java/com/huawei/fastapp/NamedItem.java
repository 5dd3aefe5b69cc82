package com.huawei.fastapp;

/**
 * Used to judge item name
 */
public interface NamedItem {
    /**
     * Get name string
     *
     * @return current item name
     */
    String getName();
}
