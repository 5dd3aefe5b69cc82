package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.auto.value.AutoValue;

/**
 * Represents a generic wrapper for objects of any type.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@AutoValue
public abstract class ObjectWrapper2 {

    /**
     * Wraps an object of any type.
     *
     * <p>This method creates an instance of the `ObjectWrapper2` class and initializes it with the provided object.
     *
     * @param value The object to be wrapped, must not be null.
     * @return An instance of the `ObjectWrapper2` class initialized with the provided object.
     * @see ObjectWrapper2
     */
    @NonNull
    public static ObjectWrapper2 wrap(@NonNull Object value) {
        // AutoValue derives equals and hashCode from getValue(), so two wrappers of equal values
        // compare equal. Its generated constructor rejects null.
        return new AutoValue_ObjectWrapper2(value);
    }

    /**
     * Retrieves the wrapped object.
     *
     * <p>This method returns the object that has been wrapped by this instance of `ObjectWrapper2`.
     * The returned object is not null.
     *
     * @return The wrapped object.
     */
    @NonNull
    public abstract Object getValue();
}
