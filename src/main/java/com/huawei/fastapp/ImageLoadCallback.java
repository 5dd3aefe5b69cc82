package com.huawei.fastapp;

/**
 * Told when a photo view's image load ends: whether the image was set, and the uri that was asked for.
 */
public interface ImageLoadCallback {
    void onResult(boolean resultCode, String uri);
}
