/*
 * Callback contract that receives one string value to act on.
 */
package com.huawei.fastapp;

public interface StringExecutor {
    void execute(String value);
}
