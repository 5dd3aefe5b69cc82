/*
 * Reads and writes the video setting status flag through StoreFlag under a single key, and falls
 * back to 1 when there is no StoreFlag instance.
 */
package com.huawei.appgallery.videokit.impl.util

import android.content.Context
import com.huawei.appgallery.videokit.impl.util.store.StoreFlag

object PlayUtil {
    fun getVideoSettingStatus(context: Context?): Int {
        return StoreFlag.getInstance(context)?.getInt("video_setting_status", 1) ?: 1
    }

    fun setVideoSettingStatus(context: Context?, status: Int) {
        StoreFlag.getInstance(context)?.putInt("video_setting_status", status)
    }
}
