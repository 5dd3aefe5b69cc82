/*
 * Single-method interface whose run takes no arguments and returns nothing.
 */
package com.huawei.fastapp;

public interface Task2 {
    void run();
}
