package com.huawei.appgallery.agd.base.api;

import androidx.annotation.NonNull;

/**
 * Told each change of an offered app's download or install status (listeners are added to and
 * removed from AppStatusManager).
 */
public interface IAppStatusListener {
    void onStatusChange(@NonNull DownloadStatus status);
}
