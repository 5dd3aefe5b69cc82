package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Wraps the type of an unsuccessful result.
 *
 */
@RequiresApi(21)
public class CameraCaptureResult {

    /**
     * Fixed at construction. ERROR is the only ErrorType value, so every instance reports the same
     * kind of failure.
     */
    public final ErrorType mType;

    /**
     * Creates an instance of {@link CameraCaptureResult}.
     */
    public CameraCaptureResult(@NonNull ErrorType type) {
        mType = type;
    }

    /**
     * Returns the type of a non-successful result.
     */
    @NonNull
    public ErrorType getType() {
        return mType;
    }

    /**
     * The type of a non-successful result.
     */
    public enum ErrorType {
        ERROR
    }
}
