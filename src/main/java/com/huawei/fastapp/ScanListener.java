package com.huawei.fastapp;

import android.net.Uri;

/**
 * Hears the album's media scanner: each scanned file with its media-store uri, then the end of
 * each batch of paths.
 */
public interface ScanListener {
    void onScanned(String path, Uri uri);

    void onScanFinished(String[] paths);
}
