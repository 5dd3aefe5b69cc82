/*
 * Runs an AlbumConversion on a background thread as an AsyncTask: onPrepare fires on the UI thread
 * before work starts, the first string passed to execute is converted, and the resulting AlbumFile
 * is delivered through onConverted.
 */
package com.huawei.fastapp

import android.os.AsyncTask
import com.huawei.fastapp.album.AlbumFile

internal class AlbumConvertTask(mConversion: AlbumConversion, mCallback: Callback) :
    AsyncTask<String, Void, AlbumFile>() {

    private val conversion: AlbumConversion
    private val callback: Callback

    init {
        this.conversion = mConversion
        this.callback = mCallback
    }

    override fun onPreExecute() {
        callback.onPrepare()
    }

    override fun doInBackground(vararg params: String): AlbumFile {
        return conversion.convert(params[0])
    }

    override fun onPostExecute(file: AlbumFile) {
        callback.onConverted(file)
    }

    interface Callback {

        fun onPrepare()

        fun onConverted(albumFile: AlbumFile)
    }
}
