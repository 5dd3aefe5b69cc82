/*
 * An empty marker interface whose use is restricted to its own library.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface LibraryApiMarker {
}
