/*
 * Empty marker interface, limited by RestrictTo to use within its own library.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryOnlyMarker5 {}
