/*
 * Builds and starts a video picker that allows several picks. The setters store options on the
 * wrapper and return it, so calls can be chained. launch then passes colours, locale, filter and
 * duration filter to AlbumActivity's static setters. It packs the other options and the checked
 * list into Intent extras and starts the activity class that ActivityRegistry2 returns. The static
 * values are set on the class, not on this one Intent.
 */
package com.huawei.fastapp.album.api

import android.content.Context
import android.content.Intent

import androidx.annotation.IntRange

import com.huawei.fastapp.ActivityRegistry2
import com.huawei.fastapp.FilterCallback
import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.album.app.album.AlbumActivity

class VideoMultipleWrapper(context: Context?) :
    BasicChoiceVideoWrapper<VideoMultipleWrapper, ArrayList<AlbumFile>,
            String, java.util.ArrayList<AlbumFile>>(context) {
    @JvmField
    var durationCallback: FilterCallback<Long>? = null
    /**
     * Set to Int.MAX_VALUE in init, so a launch without setLimitCount sends that value. The
     * IntRange annotation on setLimitCount is only a lint hint, so values below 1 are still
     * stored.
     */
    @JvmField
    var limitCount: Int

    /**
     * Set the selected data.
     *
     * @param checkedList selected data.
     */
    fun setCheckedList(checkedList: java.util.ArrayList<AlbumFile>?): VideoMultipleWrapper {
        // launch sends the inherited checkedList as KEY_INPUT_CHECKED_LIST, so a null list gives
        // an extra with no list.
        super.setChecked(checkedList)
        return this
    }

    /**
     * Set the duration filter.
     *
     * @param durationCallback callback.
     */
    fun setDurationCallback(durationCallback: FilterCallback<Long>?):
            VideoMultipleWrapper {
        this.durationCallback = durationCallback
        return this
    }

    /**
     * Set limit select count.
     *
     * @param limitCount count.
     */
    fun setLimitCount(@IntRange(from = 1, to = Int.MAX_VALUE.toLong()) limitCount: Int):
            VideoMultipleWrapper {
        this.limitCount = limitCount
        return this
    }

    override fun launch() {
        // These five values go through AlbumActivity's static setters rather than Intent extras.
        // They must be set before startActivity, and they stay set for later launches too.
        AlbumActivity.setTitleColor(titleColor)
        AlbumActivity.setStatusBarColor(statusBarColor)
        AlbumActivity.setDurationFilter(durationCallback)
        AlbumActivity.setLocale(locale)
        AlbumActivity.setFilter(filter)
        val intent = Intent(context, ActivityRegistry2.getAlbumActivity())
        intent.putExtra("KEY_IS_ENGINE", isUseEngine)
        intent.putExtra("KEY_INPUT_FUNCTION", 1)
        intent.putExtra("KEY_INPUT_CAMERA_DURATION", cameraDuration)
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", columnCount)
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", limitCount)
        intent.putExtra("KEY_INPUT_ALLOW_CAMERA", isAllowCamera)
        intent.putExtra("KEY_INPUT_CHOICE_MODE", 1)
        intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", isFilterVisible)
        intent.putExtra("KEY_INPUT_CAMERA_QUALITY", cameraQuality)
        intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", checkedList)
        intent.putExtra("KEY_INPUT_CAMERA_BYTES", cameraBytes)
        intent.putExtra("KEY_INPUT_WIDGET", widget)
        // context!! throws NullPointerException for a wrapper built with a null Context, after the
        // static setters above have already run.
        context!!.startActivity(intent)
    }

    init {
        limitCount = Int.MAX_VALUE
    }
}
