/*
 * Empty interface that carries only the @NonNullApi annotation.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NonNullPackageMarkerC {}
