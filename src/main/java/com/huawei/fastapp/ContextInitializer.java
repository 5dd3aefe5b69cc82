package com.huawei.fastapp;

import android.content.Context;

/**
 * Initializer that receives an application context.
 */
public interface ContextInitializer {
    /**
     * Initializes with the given context.
     *
     * @param appContext Application context
     */
    void initialize(Context appContext);
}
