/*
 * Builds thumbnails for album files off the main thread. The callback's onBuildStart runs first,
 * then each file gets its thumb path set in place, and the same list goes to onThumbnailsBuilt.
 */
package com.huawei.fastapp

import android.content.Context
import android.os.AsyncTask

import com.huawei.fastapp.album.AlbumFile
import com.huawei.fastapp.album.app.album.data.ThumbnailBuilder

class ThumbnailBuildTask(context: Context,
                         private val mAlbumFiles: ArrayList<AlbumFile>?,
                         private val mCallback: ThumbnailCallback) : AsyncTask<Void, Void
, ArrayList<AlbumFile>?>() {
    private val thumbnailBuilder = ThumbnailBuilder(context)

    override fun onPreExecute() {
        mCallback.onBuildStart()
    }

    override fun doInBackground(vararg params: Void?): ArrayList<AlbumFile>? {
        // The list must be non-null, or the !! throws here.
        for (albumFile in mAlbumFiles!!) {
            val albumType = albumFile.getMediaType()
            // Type 1 gets an image thumbnail and type 2 a video one, while other types keep their
            // thumb path unchanged.
            when (albumType) {
                1 -> albumFile.setThumbPath(thumbnailBuilder.createThumbnailForImage(albumFile.getPath()))
                2 -> albumFile.setThumbPath(
                    thumbnailBuilder.createThumbnailForVideo(albumFile.getPath()))
            }
        }
        return mAlbumFiles
    }

    override fun onPostExecute(result: ArrayList<AlbumFile>?) {
        mCallback.onThumbnailsBuilt(result)
    }

    interface ThumbnailCallback {
        fun onBuildStart()
        fun onThumbnailsBuilt(albumFiles: ArrayList<AlbumFile>?)
    }

    companion object {
        private val TAG = "ThumbnailBuildTask"
    }
}
