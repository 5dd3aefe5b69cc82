/*
 * Empty marker interface whose only content is the media3 NonNullApi annotation.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NonNullDefaultsA {
}
