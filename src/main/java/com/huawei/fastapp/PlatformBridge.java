/*
 * Static entry points that set MarkerProviderRegistry's enabled flag and trigger its flush.
 */
package com.huawei.fastapp;

public class PlatformBridge {
    public static void setEnabled(boolean enabled){
        MarkerProviderRegistry.enabled = enabled;
    }

    public static void flush(){
        MarkerProviderRegistry.flush();
    }
}
