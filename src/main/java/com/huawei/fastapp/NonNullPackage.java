package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * 包非空注解
 *
 */
@NonNullApi
public interface NonNullPackage {}
