/*
 * Processor called with its key and a non-null attachment.
 */
package com.huawei.appgallery.foundation.download;

import androidx.annotation.NonNull;

public interface IDownloadProcessor {
    void onProcess(int key, @NonNull Object attachment);
}
