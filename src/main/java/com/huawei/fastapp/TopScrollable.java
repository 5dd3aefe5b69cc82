/*
 * Single-method contract for anything that can be told to scroll back to its top.
 */
package com.huawei.fastapp;

public interface TopScrollable {
    void scrollToTop();
}
