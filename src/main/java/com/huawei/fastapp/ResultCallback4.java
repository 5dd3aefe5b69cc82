package com.huawei.fastapp;

public interface ResultCallback4 {
    /**
     * Receives a success flag together with a result string.
     */
    void onResult(boolean isSuccess, String result);
}
