/*
 * Loads audio files from the scanner on an AsyncTask background thread, then passes the resulting
 * list to the callback on the main thread.
 */
package com.huawei.fastapp.album.api.audio

import android.os.AsyncTask
import com.huawei.fastapp.AlbumScanner
import com.huawei.fastapp.AppPackageInfo2

class MediaFileLoader(
    private val reader: AlbumScanner,
    private val callback: LoadCallback
) : AsyncTask<Void, Void, ArrayList<AppPackageInfo2>>() {

    /**
     * Runs off the main thread, so the blocking scan cannot freeze the UI.
     */
    override fun doInBackground(vararg voids: Void): ArrayList<AppPackageInfo2> {
        return reader.loadAudioFiles()
    }

    override fun onPostExecute(files: ArrayList<AppPackageInfo2>?) {
        callback.onFilesLoaded(files)
    }

    /**
     * Implemented by the caller, which receives the list once loading finishes.
     */
    interface LoadCallback {
        fun onFilesLoaded(files: ArrayList<AppPackageInfo2>?)
    }

}
