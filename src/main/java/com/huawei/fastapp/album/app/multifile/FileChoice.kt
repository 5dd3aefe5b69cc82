/*
 * Hands out a FileMultipleWrapper bound to the same context, which may be null.
 */
package com.huawei.fastapp.album.app.multifile

import android.content.Context

internal class FileChoice(private val context: Context?)  {

    fun createMultiple(): FileMultipleWrapper {
        return FileMultipleWrapper(context)
    }

}
