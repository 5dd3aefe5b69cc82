/*
 * Receives a camera error reported as a single integer code.
 */
package com.huawei.ascf.components.camera;

public interface ICameraErrorCallback {
    void onError(int errNum);
}
