/*
 * Collects a success callback and a cancel callback through chained setters. On start it hands
 * both to MultiFilePickActivity's companion object and then launches the picker activity class
 * that ClassResolver supplies.
 */
package com.huawei.fastapp.album.app.multifile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.huawei.fastapp.ActivityStarter
import com.huawei.fastapp.ClassResolver
import com.huawei.fastapp.ResultCallback2

internal class FileMultipleWrapper(private val context: Context?) {
    private var resultCallback: ResultCallback2<ArrayList<String>>? = null
    private var cancelCallback: ResultCallback2<String>? = null

    fun setCancelCallback(cancel: ResultCallback2<String>?): FileMultipleWrapper {
        cancelCallback = cancel
        return this
    }

    fun setResultCallback(result: ResultCallback2<ArrayList<String>>?): FileMultipleWrapper {
        resultCallback = result
        return this
    }

    fun start() {
        // With a null context, start does nothing and neither callback ever fires.
        if (context == null) {
            return
        }
        try {
            // The callbacks must be stored before the launch because the activity reads them from
            // shared static state, not from the intent. A later start replaces them for any picker
            // instance.
            MultiFilePickActivity.setSuccessCallback(resultCallback)
            MultiFilePickActivity.setCancelCallback(cancelCallback)
            val intent = Intent(context, ClassResolver.getMultiFilePickActivityClass())
            ActivityStarter.startContextActivity(context, intent)
        } catch (e: ActivityNotFoundException) {
            // No activity can handle the intent; nothing to do.
        }
    }
}
