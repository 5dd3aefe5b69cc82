package com.huawei.fastapp;

/**
 * Load response callback
 */
public interface ResponseCallback2<Response extends BaseResponse> {
    /**
     * Load success
     *
     * @param params the response
     */
    void onSuccess(Response params);

    /**
     * Load failed
     *
     * @param e exception
     */
    void onFailure(Throwable e);
}
