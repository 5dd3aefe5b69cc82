/*
 * Gets the FileDescriptor behind a MemoryFile by calling its getFileDescriptor method through
 * ReflectUtils, returning null when the result is not a FileDescriptor.
 */
package com.huawei.fastapp;

import android.os.MemoryFile;
import android.util.Log;

import java.io.FileDescriptor;

public class MemoryFileUtil {
    public static final String TAG = "MemoryFileUtil";

    public static FileDescriptor getFileDescriptor(MemoryFile memoryFile) {
        Log.i(TAG, "get file descriptor.");
        Object result = ReflectUtils.invokeMethod("android.os.MemoryFile", memoryFile, "getFileDescriptor");
        return result instanceof FileDescriptor ? (FileDescriptor) result : null;
    }
}
