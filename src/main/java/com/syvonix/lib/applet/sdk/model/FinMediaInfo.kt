/*
 * Pairs a media type with the video or image URL it describes, keyed for Gson.
 */
package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

data class FinMediaInfo(

    /***
     * 媒体类型
     */
    @SerializedName("mediaType")
    val mediaType: FinMediaType,

    /***
     * 视频或图片链接
     */
    @SerializedName("mediaUrl")
    val mediaUrl: String

)
