/*
 * Single callback that lets the flow continue after a pre-download check.
 */
package com.huawei.appgallery.foundation.download;

/**
 * 下载前置检查回调
 *
 */

public interface IPrepareCheckCallback {
    void onContinue();
}
