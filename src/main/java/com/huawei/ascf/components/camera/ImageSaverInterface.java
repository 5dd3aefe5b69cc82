package com.huawei.ascf.components.camera;

import java.util.Map;

/**
 * Image saver callback
 * Callout for image saved, or error occurs
 */
public interface ImageSaverInterface {

    /**
     * On failure msg carries the error text, and width and height are 0.
     */
    void onSaveResult(boolean isSuccess, String msg, int width, int height);

    ICameraEventHandleInterface getEventCb();

    int getCameraComponentWidthCallBack();

    int getCameraComponentHeightCallBack();

    boolean getScanMode();

    int getCameraQuality();

    void notifyEvent(Map<String, Object> parameter);
}
