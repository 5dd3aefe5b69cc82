/*
 * An empty interface carrying media3's NonNullApi annotation; it declares no members.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NonNullMarker9 {}
