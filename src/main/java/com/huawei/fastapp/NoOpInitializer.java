package com.huawei.fastapp;

import android.content.Context;

/**
 * Initializer2 that leaves the given context untouched.
 */
public class NoOpInitializer implements Initializer2 {
    @Override
    public void initialize(Context context) {
        // Intentionally empty, it doesn't need to initialize anything.
    }
}
