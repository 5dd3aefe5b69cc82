package com.huawei.fastapp.album.api.audio

import android.os.AsyncTask

import com.huawei.fastapp.MediaItem
import com.huawei.fastapp.MediaReader

class AudioLoadTask(reader: MediaReader, callback: AudioLoadCallback) :
    AsyncTask<Void, Void, ArrayList<MediaItem>>() {
    private val reader: MediaReader
    private val callback: AudioLoadCallback

    override fun doInBackground(vararg params: Void): ArrayList<MediaItem> {
        return reader.getAllMedia()
    }

    override fun onPostExecute(items: ArrayList<MediaItem>?) {
        callback.onLoaded(items)
    }

    interface AudioLoadCallback {
        fun onLoaded(items: ArrayList<MediaItem>?)
    }

    init {
        this.reader = reader
        this.callback = callback
    }
}
