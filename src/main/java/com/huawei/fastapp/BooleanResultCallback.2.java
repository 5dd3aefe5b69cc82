package com.huawei.fastapp;

public interface BooleanResultCallback {
    /**
     * Single-method callback that carries one boolean outcome.
     */
    void onResult(boolean booleanValue);
}
