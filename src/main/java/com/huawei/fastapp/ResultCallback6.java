package com.huawei.fastapp;

/**
 * Answers whether the signed-in user is still the one the app knows.
 */
public interface ResultCallback6 {
    void onResult(boolean userConsistent);
}
