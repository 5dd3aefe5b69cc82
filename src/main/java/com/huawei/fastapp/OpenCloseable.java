/*
 * Contract for a resource that can be opened, closed and asked whether it is open.
 */
package com.huawei.fastapp;

public interface OpenCloseable {
    void close();

    boolean isOpen();

    void open();
}
