/*
 * Empty marker interface that AndroidX RestrictTo limits to its own library.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryOnlyMarker3 {
}
