/*
 * Unchecked exception that carries only an optional message.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public final class FastAppRuntimeException extends RuntimeException {
    public FastAppRuntimeException(@Nullable String message) {
        super(message);
    }
}
