/*
 * Loads album folders off the main thread and marks the loaded files that match a given checked
 * list. doInBackground picks image, video or all folders by function type, flags the matches, and
 * bundles the folders and matched files into a result. onPostExecute then hands that result to the
 * listener on the main thread. An unknown function type yields null, so the listener is not
 * called.
 */
package com.huawei.fastapp

import android.os.AsyncTask
import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.album.AlbumFolder

class AlbumLoadTask(private val functionType: Int, private val checkedFiles: List<AlbumFile>?, private val mediaReader: AlbumScanner, private val callback: OnAlbumLoadedListener) : AsyncTask<Void, Void, AlbumLoadTask.AlbumLoadResult>() {

    override fun doInBackground(vararg params: Void): AlbumLoadResult? {
        // the function type selects which folders the reader loads
        val albumFolders: ArrayList<AlbumFolder>? = when (functionType) {
            0 -> mediaReader.loadImageFolders()
            1 -> mediaReader.loadVideoFolders()
            2 -> mediaReader.loadAllFolders()
            else -> return null
        }

        val checkedImages = ArrayList<AlbumFile>()
        if (checkedFiles != null && !checkedFiles.isEmpty()) {
            // Matching runs only against the first folder, so the reader must return at least one
            // folder whenever checked files are given.
            val allFolder = albumFolders!![0]
            val allFiles = allFolder.getAlbumFiles()
            for (checkedFile in checkedFiles) {
                val count = allFiles!!.size
                for (i in 0 until count) {
                    val loadedFile = allFiles[i]
                    // Each checked file is compared with every loaded file, so a duplicate adds
                    // the loaded file once per match.
                    if (checkedFile.equals(loadedFile)) {
                        loadedFile.setChecked(true)
                        checkedImages.add(loadedFile)
                    }
                }
            }
        }

        val albumLoadResult = AlbumLoadResult()
        albumLoadResult.albumFolders = albumFolders
        albumLoadResult.checkedFiles = checkedImages
        return albumLoadResult
    }

    override fun onPostExecute(albumLoadResult: AlbumLoadResult?) {
        if (albumLoadResult != null) {
            callback.onAlbumLoaded(albumLoadResult.albumFolders, albumLoadResult.checkedFiles)
        }
    }

    interface OnAlbumLoadedListener {
        fun onAlbumLoaded(albumFolders: ArrayList<AlbumFolder>?, checkedFiles: ArrayList<AlbumFile>?)
    }

    class AlbumLoadResult() {
        var albumFolders: ArrayList<AlbumFolder>? = null
        var checkedFiles: ArrayList<AlbumFile>? = null
    }

    companion object {
        const val TAG = "NullActivity"
    }
}
