/*
 * Callback through which a ParcelFileDescriptor is handed to its implementer.
 */
package com.huawei.fastapp;

import android.os.ParcelFileDescriptor;

public interface FileDescriptorCallback {
    public void onFileDescriptor(ParcelFileDescriptor pfd);
}
