package com.huawei.fastapp;

public interface StringCallback2 {
    /**
     * on result
     *
     * @param data result
     */
    void onResult(String data);
}
