package com.huawei.fastapp;

/**
 * Receives the app that a united placement offers (from the host's ad or from the deep link's detail id).
 */
public interface UnitedCallBack {
    void onResult(AdInfo result);
}
