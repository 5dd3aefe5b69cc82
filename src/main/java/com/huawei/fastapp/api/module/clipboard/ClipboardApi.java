package com.huawei.fastapp.api.module.clipboard;

import androidx.annotation.Nullable;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * ClipboardApi interface
 *
 */
interface ClipboardApi {

    /**
     * set data to the clipboard
     *
     * @param data input data to set
     * @param callback result callback
     */
    void set(String data, JSCallback callback);

    /**
     * get data from the clipboard
     *
     * @param callback result callback
     */
    void get(@Nullable JSCallback callback);
}
