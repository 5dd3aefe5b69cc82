/*
 * Opens the audio picker screen. start first hands the size, filter, result and cancel callbacks
 * to companion fields on AudioAlbumActivity, then starts the activity class that ActivityRegistry2
 * returns, passing the current widget as an extra.
 */
package com.huawei.fastapp.album.api

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.huawei.fastapp.ActivityRegistry2
import com.huawei.fastapp.MediaItem
import com.huawei.fastapp.album.api.audio.AudioAlbumActivity

class AudioSingleWrapper(context: Context?)
    : BasicChoiceWrapper<AudioSingleWrapper, ArrayList<MediaItem>, String, MediaItem>(
    context) {
    companion object {
        const val TAG = "AudioSingleWrapper"
    }

    override fun start() {
        try {
            // The callbacks are assigned before startActivity so that they are already in place
            // when the screen opens.
            AudioAlbumActivity.sizeCallback = sizeCallback
            AudioAlbumActivity.filterCallback = filterCallback
            AudioAlbumActivity.resultCallback = resultCallback
            AudioAlbumActivity.cancelCallback = cancelCallback
            val intent = Intent(
                context, ActivityRegistry2.getAudioAlbumActivity()
            ).apply {
                putExtra("KEY_INPUT_WIDGET", widget)
            }
            context!!.startActivity(intent)
        } catch (e: ActivityNotFoundException) {

        }
    }


}
