package com.huawei.fastapp;

import java.util.Map;

/**
 * What the camera preview and the picture saver ask of the camera view: size, quality, scan mode, results.
 */
public interface CameraCaptureCallback {
    void notifyPictureResult(boolean success, String url);

    void notifyComponent(Map<String, Object> map);

    int getCameraComponentHeightCallBack();

    int getCameraComponentWidthCallBack();

    int getCameraQuality();

    boolean getScanMode();
}
