/*
 * Single callback type whose execute method takes and returns nothing.
 */
package com.huawei.fastapp;

public interface Executable {
    void execute();
}
