/*
 * Supplies a File on demand; the NonNull annotation declares that implementations return a
 * non-null file.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileSupplier {
    @NonNull File getFile();
}
