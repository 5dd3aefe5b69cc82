/*
 * Holds a single static StartInterceptor that setHook replaces and getHook returns, null until
 * something sets it.
 */
package com.huawei.fastapp;

/**
 * StartInterceptor provider
 *
 */
public class InterceptorRegistry {
    public static StartInterceptor hook;

    public static StartInterceptor getHook() {
        return hook;
    }

    public static void setHook(StartInterceptor startInterceptor) {
        hook = startInterceptor;
    }
}
