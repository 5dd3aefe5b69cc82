package com.huawei.fastapp;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Application initializer.
 */
public interface ApplicationInitializer {
    /**
     * initialize with the context provided by the application.
     *
     * @param application context for initialize
     */
    void initialize(@NonNull Application application);
}
