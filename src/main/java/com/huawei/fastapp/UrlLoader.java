package com.huawei.fastapp;

/**
 * Loads the server addresses before a store request goes out.
 */
public interface UrlLoader {
    void prepare();

    void release();
}
