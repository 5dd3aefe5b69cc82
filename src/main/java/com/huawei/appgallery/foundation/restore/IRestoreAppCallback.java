/*
 * Receives a restore outcome as one integer code per onResult call.
 */
package com.huawei.appgallery.foundation.restore;

public interface IRestoreAppCallback {
    void onResult(int code);
}
