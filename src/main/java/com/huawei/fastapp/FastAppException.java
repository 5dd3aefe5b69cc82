/*
 * An unchecked exception that carries only a detail message, which may be null.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public final class FastAppException extends RuntimeException {

    public FastAppException(@Nullable String detailMessage) {
        super(detailMessage);
    }
}
