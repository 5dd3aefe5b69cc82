/*
 * Single-method callback that receives a memory trim level as an int.
 */
package com.huawei.ascf.framework.app.ui;

public interface ITrimMemoryCallback {
    void onTrimMemory(int level);
}
