package com.huawei.fastapp;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * Unchecked, so callers need not declare it. Both constructors are limited to the library group.
 */
@RequiresApi(21)
public final class CameraRuntimeException extends RuntimeException {
    /**
     * Creates a new instance of the CameraRuntimeException class.
     *
     * @param message The detail message of this exception.
     * @param cause The cause of this exception. This can be retrieved later by the getCause() method.
     * (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public CameraRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance of the CameraRuntimeException class.
     * @param message The detail message of this exception.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public CameraRuntimeException(String message) {
        super(message);
    }
}
