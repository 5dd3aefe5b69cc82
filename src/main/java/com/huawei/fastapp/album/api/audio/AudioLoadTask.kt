/*
 * Reads media from MediaReader.getAllMedia on an AsyncTask worker thread, then passes that list to
 * an AudioLoadListener in onPostExecute, which AsyncTask runs on the main thread.
 */
package com.huawei.fastapp.album.api.audio

import android.os.AsyncTask

import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.album.app.album.data.MediaReader

class AudioLoadTask(reader: MediaReader, callback: AudioLoadListener) :
    AsyncTask<Void, Void, ArrayList<AlbumFile>>() {
    private val reader: MediaReader
    private val callback: AudioLoadListener

    override fun doInBackground(vararg params: Void): ArrayList<AlbumFile> {
        return reader.getAllMedia()
    }

    /**
     * The listener receives this nullable list unchanged, so implementations must handle null.
     */
    override fun onPostExecute(items: ArrayList<AlbumFile>?) {
        callback.onAudioLoaded(items)
    }

    interface AudioLoadListener {
        fun onAudioLoaded(items: ArrayList<AlbumFile>?)
    }

    /**
     * Runs during construction, so both fields are set before execute can start the background
     * work.
     */
    init {
        this.reader = reader
        this.callback = callback
    }
}
