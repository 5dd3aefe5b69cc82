/*
 * Stores its process name in the base field before the inherited onCreate runs.
 */
package com.huawei.fastapp.app.plugin;

public class RpkLoaderServiceEntry4 extends RpkLoaderServiceEntry{

    @Override
    public void onCreate() {
        super.currentProcess ="com.huawei.fastapp.app.plugin4";
        super.onCreate();
    }

}
