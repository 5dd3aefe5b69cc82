package com.huawei.appgallery.agd.agdpro.api;

/**
 * Called when the user closes a template ad with its dislike button.
 */
public interface DislikeClickListener {
    void onDislikeClick();
}
