/*
 * Empty marker interface annotated with media3's NonNullApi; no members.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface MediaNonNullMarker2 {}
