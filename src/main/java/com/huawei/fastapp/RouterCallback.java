package com.huawei.fastapp;

import com.huawei.location.router.RouterResponse;

/**
 * define the callback interface of the Router SDK.
 */
public interface RouterCallback {
    /**
     * Called on failure; no error detail is passed.
     */
    void onFailed();

    void onResponse(RouterResponse response);
}
