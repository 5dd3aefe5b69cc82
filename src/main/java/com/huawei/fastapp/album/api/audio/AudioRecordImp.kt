/*
 * Collects a target file path and the result and cancel callbacks through chained setters, then
 * launches the audio recording activity.
 */
package com.huawei.fastapp.album.api.audio

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.fastapp.ActivityLauncher
import com.huawei.fastapp.Callback2
import com.huawei.fastapp.IntentRouter

class AudioRecordImp constructor(val context: Context?) {
    private var resultCallback: Callback2<Uri?>? = null
    private var cancelCallback: Callback2<String>? = null
    private var filePath: String? = null

    fun setFilePath(filePath: String?): AudioRecordImp {
        this.filePath = filePath
        return this
    }

    fun setResultCallback(result: Callback2<Uri?>?): AudioRecordImp {
        resultCallback = result
        return this
    }

    fun setCancelCallback(cancel: Callback2<String>?): AudioRecordImp {
        cancelCallback = cancel
        return this
    }

    /**
     * Copies the callbacks into AudioActivity's static fields before the launch, because that
     * activity reads them from there, so the setters must be called before start. The path travels
     * under the extra key that AudioActivity.onCreate reads.
     */
    fun start() {
        AudioActivity.setResultCallback(resultCallback)
        AudioActivity.setCancelCallback(cancelCallback)
        val intent = Intent(context, IntentRouter.getAudioActivityClass())
        intent.putExtra("KEY_INPUT_FILE_PATH", filePath)
        ActivityLauncher.startActivity(context, intent, "openAudio", "")
    }

    companion object {
        private val TAG = AudioRecordImp::class.java.simpleName
    }

}
