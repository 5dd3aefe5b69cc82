/*
 * One-method task contract: execute takes no arguments and returns nothing.
 */
package com.huawei.fastapp;

public interface Task3 {
    void execute();
}
