package com.huawei.fastapp;

/**
 * How an image component sizes its bitmap: the "resize" attribute of the image tag.
 */
public enum ResizeMethod {
    AUTO,
    RESIZE,
    SCALE
}
