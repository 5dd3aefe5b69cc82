/*
 * Tells the caller whether AgdAdApi.init succeeded, with a code and message on failure.
 */
package com.huawei.appgallery.agd.core.api;

/**
 * Result of AgdAdApi.init.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFail(int code, String message);
}
