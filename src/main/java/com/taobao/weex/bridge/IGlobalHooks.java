/*
 * Global hooks: one receives a permission request result that carries no instance id, and the
 * other is told when an instance is destroyed.
 */
package com.taobao.weex.bridge;

public interface IGlobalHooks {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onInstanceDestroy(String instanceId);
}
