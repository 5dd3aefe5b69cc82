/*
 * Empty marker interface whose use is limited by its annotation to the same library.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface LibraryScope {

}
