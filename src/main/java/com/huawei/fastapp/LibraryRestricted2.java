/*
 * Empty marker interface; RestrictTo limits its use to the same library.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryRestricted2 {
}
