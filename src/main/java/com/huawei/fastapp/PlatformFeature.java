/*
 * A named platform feature that reports whether it is supported.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * 平台特性
 */
public interface PlatformFeature {
    @NonNull
    String getName();

    boolean isSupported();
}
