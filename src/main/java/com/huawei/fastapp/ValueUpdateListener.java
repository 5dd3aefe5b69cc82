package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * A listener that receives updated float values.
 *
 * @param <S> The type of the object whose value is reported
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ValueUpdateListener<S> {

    /**
     * Notifies an updated float value.
     *
     * @param indicator the object that has updated
     * @param value the updated value
     * @param fromUser whether the update came from the user
     */
    void onUpdate(@NonNull S indicator, float value, boolean fromUser);

}
