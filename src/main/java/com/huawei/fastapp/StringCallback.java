package com.huawei.fastapp;

/**
 * String Callback
 */
public interface StringCallback {
    /**
     * execute
     *
     * @param msg msg
     */
    void execute(String msg);
}
