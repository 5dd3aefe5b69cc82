/*
 * Holds a downloaded File together with an int error code. Both fields are public, so direct
 * assignment and the setters are interchangeable, and errorCode stays 0 until it is set.
 */
package com.huawei.fastapp;

import java.io.File;

/**
 * 下载结果。包含一个下载文件和一个错误码。
 */
public class DownloadResult {
    // 下载文件
    public File downloadFile;

    // 下载错误码
    public int errorCode;

    public File getDownloadFile() {
        return downloadFile;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
