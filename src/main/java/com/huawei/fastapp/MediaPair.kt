package com.huawei.fastapp

/**
 * A pair of an image and a video.
 */
interface MediaPair<Image, Video> {
    fun getImage(): Image
    fun getVideo(): Video
}
