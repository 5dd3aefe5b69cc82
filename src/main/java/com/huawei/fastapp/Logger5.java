/*
 * Logging contract with debug, error, info and warning levels, each taking a tag and a message.
 */
package com.huawei.fastapp;

public interface Logger5 {
    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);
}
