package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A component that initialises one part of the app at start-up, after the initializers it depends
 * on. The start-up providers (startup.InitializationProvider$InitializationProvider0..5) name the
 * initializers of their process in their manifest meta-data; FastAppInitializer runs them.
 *
 * @param <T> what create returns
 */
public interface StartupInitializer<T> {
    T create(@NonNull Context context);

    @NonNull
    List<Class<? extends StartupInitializer<?>>> dependencies();

    /**
     * Readies the process's FastAppInitializer, which the start-up providers then use.
     */
    static void init(@NonNull Context context) {
        FastAppInitializer.getInstance(context);
    }
}
