/*
 * IOException subtype that carries only a message, which may be null.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class FileIOException extends IOException {
    public FileIOException(@Nullable String message) {
        super(message);
    }
}
