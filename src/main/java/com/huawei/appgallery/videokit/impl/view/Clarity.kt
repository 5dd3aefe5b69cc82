/*
 * Holds one playable rendition of a media item: its grade, clarity value and stream URL.
 */
package com.huawei.appgallery.videokit.impl.view

class Clarity(val mediaId: String, val grade: String, val clarityValue: String, val videoUrl:
String) {

    companion object {
        const val VIDEO_FLUENCY = "270P" //流畅
        const val VIDEO_STANDARD_DEFINITION = "480P" //标清
        const val VIDEO_HIGH_DEFINITION = "720P" //高清
        const val VIDEO_BLU_RAY = "1080P" //蓝光
    }
}
