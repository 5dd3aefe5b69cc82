package com.huawei.fastapp.api.view.image;

/**
 * image resize method
 */
public enum ImageResizeMethod {
    /**
     * auto
     */
    AUTO,
    /**
     * resize
     */
    RESIZE,
    /**
     * scale
     */
    SCALE
}
