/*
 * Generic callback delivering an error or result code with a payload and message text.
 */
package com.huawei.hihealth.listener;

public interface IuniversalCallback {
    void onError(int errorCode, Object data, String errorMessage);

    void onResult(int result, Object data, String msg);
}
