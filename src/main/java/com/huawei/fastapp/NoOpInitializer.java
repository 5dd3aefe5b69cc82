package com.huawei.fastapp;

import android.content.Context;

/**
 * ContextInitializer that leaves the given context untouched.
 */
public class NoOpInitializer implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        // Intentionally empty, it doesn't need to initialize anything.
    }
}
