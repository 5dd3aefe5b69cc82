/*
 * Receives process-wide events: instance destruction and permission results.
 */
package com.huawei.quickapp.framework.bridge;

public interface IGlobalHooks {

    void onInstanceDestroy(String instanceId);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
