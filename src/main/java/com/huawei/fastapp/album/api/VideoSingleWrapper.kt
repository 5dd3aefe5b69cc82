/*
 * Builds and starts a picker for one video, with the same chained setters as the multiple-choice
 * wrapper. launch first sets titles, colours, locale, filter and duration filter on AlbumActivity
 * statically. It then packs the other options into an Intent for the activity class from
 * ActivityRegistry2.
 */
package com.huawei.fastapp.album.api

import android.content.Context
import android.content.Intent

import com.huawei.fastapp.ActivityRegistry2
import com.huawei.fastapp.FilterCallback
import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.album.app.album.AlbumActivity

class VideoSingleWrapper(context: Context?) :
    BasicChoiceVideoWrapper<VideoSingleWrapper, java.util.ArrayList<AlbumFile>,
            String, AlbumFile>(context) {
    @JvmField
    var durationCallback: FilterCallback<Long>? = null

    /**
     * Set the duration filter.
     *
     * @param durationCallback callback.
     */
    fun setDurationCallback(durationCallback: FilterCallback<Long>?):
            VideoSingleWrapper {
        this.durationCallback = durationCallback
        return this
    }

    override fun launch() {
        AlbumActivity.setTitleColor(titleColor)
        AlbumActivity.setStatusBarColor(statusBarColor)
        AlbumActivity.setDurationFilter(durationCallback)
        AlbumActivity.setLocale(locale)
        AlbumActivity.setFilter(filter)
        val intent = Intent(context, ActivityRegistry2.getAlbumActivity())
        intent.putExtra("KEY_INPUT_WIDGET", widget)
        intent.putExtra("KEY_INPUT_FUNCTION", 1)
        // Compared with VideoMultipleWrapper, this launch sends choice mode 2 instead of 1. It
        // also sends a fixed limit of 1, adds KEY_FILTER_TYPE and sends no checked list or engine
        // flag.
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 2)
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", columnCount)
        intent.putExtra("KEY_FILTER_TYPE", filterType)
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", isAllowCamera)
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", 1)
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", isFilterVisible)
        intent.putExtra("KEY_INPUT_CAMERA_QUALITY", cameraQuality)
        intent.putExtra("KEY_INPUT_CAMERA_DURATION", cameraDuration)
        intent.putExtra("KEY_INPUT_CAMERA_BYTES", cameraBytes)
        // A null Context makes context!! throw NullPointerException, after AlbumActivity's static
        // values were already changed.
        context!!.startActivity(intent)
    }
}
