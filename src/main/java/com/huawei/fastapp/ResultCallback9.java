/*
 * Callback interface delivering a single LoadEvent through onResult.
 */
package com.huawei.fastapp;

public interface ResultCallback9 {

    void onResult(LoadEvent result);

}
