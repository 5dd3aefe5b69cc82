/*
 * Contract for an asynchronous unzip that reports through a callback.
 */
package com.huawei.fastapp.api.module.zip;

public interface ZipAdapter {
    interface UnzipCallback {
        void onResult(boolean success, Object object);
    }

    void unzip(String srcPath, String dstPath, int topSize, int topFileNumbers, UnzipCallback callback);
}
