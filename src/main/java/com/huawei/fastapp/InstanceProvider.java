/*
 * Returns CameraInfoFilter's static DEFAULT_IDENTIFIER without consulting the filter argument, so
 * every filter maps to the same identifier.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

public final class InstanceProvider {
    /**
     * Returns the default identifier of {@link CameraInfoFilter}.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static ObjectWrapper2 getDefaultInstance(CameraInfoFilter filter) {
        return CameraInfoFilter.DEFAULT_IDENTIFIER;
    }
}
