/*
 * Declares a one-method callback that receives a value and a JSCallback.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.JSCallback;

public interface DataInsertCallback {
    void insert(Object value, JSCallback callback);
}
