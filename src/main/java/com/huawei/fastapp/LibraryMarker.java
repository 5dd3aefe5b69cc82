/*
 * Member-less marker interface, restricted by annotation to library scope.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryMarker {}
