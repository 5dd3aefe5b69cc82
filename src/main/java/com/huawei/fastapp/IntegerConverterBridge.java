package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Forwards a boxed integer value to
 * {@link com.huawei.fastapp.SlotIdCorrection}.
 */
public final class IntegerConverterBridge {

    /**
     * Converts an integer value with the given converter.
     *
     * @param converter    The converter whose convert method should be invoked
     * @param valueToPrint The non-null value, expected to be an Integer
     * @return The converted value
     */
    @NonNull
    public static Object convertValue(SlotIdCorrection converter, @NonNull Object valueToPrint) {
        // The cast runs first, so a non-Integer value throws ClassCastException before the
        // converter is called.
        return converter.convert((Integer) valueToPrint);
    }
}
