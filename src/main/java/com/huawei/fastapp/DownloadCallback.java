package com.huawei.fastapp;

/**
 * Answer of GuideInstallThirdAppHelper.checkAppUpdate: the download url and sha256 of the app, or the failing status.
 */
public interface DownloadCallback {
    void onSuccess(String url, String sha256);

    void onFail(int code);
}
