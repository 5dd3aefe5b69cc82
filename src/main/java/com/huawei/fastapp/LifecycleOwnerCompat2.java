/*
 * Deprecated marker type that adds no members to LifecycleEventObserver.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface LifecycleOwnerCompat2 extends androidx.lifecycle.LifecycleEventObserver {
}
