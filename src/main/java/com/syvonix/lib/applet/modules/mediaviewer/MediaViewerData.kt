package com.syvonix.lib.applet.modules.mediaviewer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One image or video of the media viewer (type 2 is a video, any other value an image), handed to
 * MediaViewerActivity in its intent.
 */
@Parcelize
data class MediaViewerData(
    val type: Int,
    val url: String,
    val poster: String?,
    val isShowMenu: Boolean,
    val isAutoPlay: Boolean,
    /** For a video: its thumbnail is a frame of the video itself, the poster only where that frame can't be had. */
    val isThumbnailFromVideo: Boolean = false
) : Parcelable
