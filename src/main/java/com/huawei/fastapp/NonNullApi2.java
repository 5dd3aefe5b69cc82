package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * 非空 API
 */
@NonNullApi
public interface NonNullApi2 {
}
