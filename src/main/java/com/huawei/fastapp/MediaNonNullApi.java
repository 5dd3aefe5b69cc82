/*
 * Marker interface carrying Media3's NonNullApi annotation; it declares no members.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface MediaNonNullApi {}
