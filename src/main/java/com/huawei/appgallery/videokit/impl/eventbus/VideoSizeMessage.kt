/*
 * Carries the new width and height of the video named by videoKey.
 */
package com.huawei.appgallery.videokit.impl.eventbus

class VideoSizeMessage constructor(
        var videoKey: String,
        var width: Int,
        var height: Int
)
