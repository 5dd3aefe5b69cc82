/*
 * Callbacks FontDownloader fires as a font download starts, succeeds or fails.
 */
package com.huawei.fastapp.api.component.fontface;

public interface DownloadCallback {

    void onStart();

    void onSuccess();

    void onFailure();
}
