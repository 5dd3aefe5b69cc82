/*
 * Holds playback helpers shared across videos: progress and volume state keyed by media ID, plus
 * device queries for battery, auto-rotation, fold display mode and whether a class exists. When
 * isSaveLocal is true, progress goes to storage: VideoProgressDAO is used when
 * VideoEntireManager.userId is non-null, and StoreFlag otherwise. When isSaveLocal is false,
 * progress goes to an in-memory map that lasts only as long as the process. Volume state also
 * lives in memory, either per media ID or in one global slot, depending on
 * VideoEntireManager.isGlobalVolumeControl. The maps are plain HashMaps without locking.
 */
package com.huawei.appgallery.videokit.impl.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.provider.Settings
import android.text.TextUtils
import android.view.Surface
import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.api.VideoEntireManager
import com.huawei.appgallery.videokit.impl.util.store.StoreFlag
import com.huawei.appgallery.videokit.impl.util.store.db.VideoProgressDAO
import com.huawei.secure.android.common.intent.SafeIntent

object VideoKitUtil {
    private const val FOLD_SCREEN_DISPLAY_MODE_GOBAL_FULL = 7
    /**
     * Progress kept when isSaveLocal is false, stored as Int.
     */
    private val videoPositionMap = HashMap<String, Int>()
    /**
     * Per-media volume status, used only when global volume control is off.
     */
    private val videoVolumeStatusMap = HashMap<String, Int?>()
    /**
     * -1 means that no status has been set.
     */
    private var videoVolumeGlobalStatus = -1
    fun getSavedProgress(context: Context?, mediaId: String?, isSaveLocal: Boolean): Long? {
        // Null or empty IDs report 0, the same as having no saved progress.
        if (mediaId == null || TextUtils.isEmpty(mediaId)) {
            return 0
        }
        val progress: Long?
        if (isSaveLocal) {
            val userId = VideoEntireManager.userId
            progress = if (userId != null) {
                VideoProgressDAO.getInstance(context?.applicationContext).queryProgress(userId, mediaId)
            } else {
                // This is null when StoreFlag has no instance.
                StoreFlag.getInstance(context)?.getInt(mediaId, 0)?.toLong()
            }
        } else {
            // Media IDs that have not been seen report 0 rather than null.
            if (!videoPositionMap.containsKey(mediaId)) {
                return 0
            }
            val position = videoPositionMap[mediaId]
            progress = position?.toLong()
        }
        return progress
    }

    fun saveProgress(context: Context?, mediaId: String?, progress: Long, isSaveLocal: Boolean) {
        if (context == null || mediaId == null || TextUtils.isEmpty(mediaId)) {
            return
        }
        if (isSaveLocal) {
            val userId = VideoEntireManager.userId
            // Zero progress removes the stored entry instead of saving 0, so a later read still
            // yields the default 0.
            if (progress == 0L) {
                if (userId != null) {
                    VideoProgressDAO.getInstance(context.applicationContext).clearProgressByMediaId(userId, mediaId)
                } else {
                    clearSavedProgressByMediaId(context, mediaId)
                }
                return
            }
            if (userId != null) {
                VideoProgressDAO.getInstance(context.applicationContext).insertProgress(userId, mediaId, progress)
            } else {
                StoreFlag.getInstance(context)?.putInt(mediaId, progress.toInt())
            }
        } else {
            videoPositionMap[mediaId] = progress.toInt()
        }
    }

    private fun clearSavedProgressByMediaId(context: Context?, mediaId: String?) {
        if (TextUtils.isEmpty(mediaId)) {
            return
        }
        mediaId?.let { mediaIdLet -> StoreFlag.getInstance(context)?.clearByMediaId(mediaIdLet) }
    }

    fun setPlayVolumeStatus(mediaId: String?, volumeStatus: Int) {
        // In global mode the mediaId is ignored, and one value applies to every video.
        if (VideoEntireManager.isGlobalVolumeControl) {
            videoVolumeGlobalStatus = volumeStatus
        } else {
            if (mediaId == null) {
                return
            }
            videoVolumeStatusMap[mediaId] = volumeStatus
        }
    }

    fun getPlayVolumeStatus(mediaId: String?): Int? {
        return if (VideoEntireManager.isGlobalVolumeControl) {
            videoVolumeGlobalStatus
        } else {
            // Unknown IDs give -1; a null ID also gives -1, because setPlayVolumeStatus never
            // stores a null key.
            if (videoVolumeStatusMap.containsKey(mediaId)) videoVolumeStatusMap[mediaId] else -1
        }
    }

    fun clearVideoVolumeGlobalStatus() {
        videoVolumeGlobalStatus = -1
    }

    fun getBatteryLevel(context: Context?): Int {
        // With a null receiver, this returns the current sticky battery broadcast without
        // registering anything.
        val batteryIntent: Intent? = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return batteryIntent?.let {
            val level = SafeIntent(it).getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = SafeIntent(it).getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Percentage of full charge: for example, level 45 of scale 50 gives 90. A missing
            // intent gives 0.
            100 * level / scale
        } ?: 0
    }

    fun isRotateEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        try {
            // ACCELEROMETER_ROTATION is non-zero when auto-rotate is on; a missing setting is
            // logged and reported as false.
            val isRotateEnabled = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            return isRotateEnabled != 0
        } catch (e: Settings.SettingNotFoundException) {
            VideoKitLog.LOG.e("VideoKitUtil", "SettingNotFoundException: $e")
        }
        return false
    }

    fun getLockInitDegree(activity: Activity): Int {
        var degree = 0 // 0,UNLOCK 初始化的屏幕方向
        when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> degree = 0 // 竖屏
            // Landscape rotations are inverted: ROTATION_90 gives 270 and ROTATION_270 gives 90.
            Surface.ROTATION_90 -> degree = 270 // 横屏
            Surface.ROTATION_180 -> {
                // Upside-down portrait keeps 180 only in full fold display mode; otherwise it is
                // treated as upright 0.
                if (isGobalFull()) {
                    degree = 180
                } else {
                    degree = 0
                }
            }

            Surface.ROTATION_270 -> degree = 90 // 横屏
        }
        return degree
    }

    fun isGobalFull(): Boolean {
        return FOLD_SCREEN_DISPLAY_MODE_GOBAL_FULL == HwFoldScreenDeviceUtils.getInstance().foldDisplayMode
    }

    /**
     * 判断当前类是否存在
     */
    fun checkClassIsExit(string: String): Boolean {
        return try {
            // Class.forName never returns null, so any class that is found gives true, and only
            // ClassNotFoundException gives false. Looking a class up this way also initializes it.
            return Class.forName(string)!=null
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
