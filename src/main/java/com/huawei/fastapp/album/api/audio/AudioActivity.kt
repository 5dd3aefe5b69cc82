/*
 * Records audio into a file path chosen by the caller, and reports back through callbacks held in
 * the companion object. onCreate recovers the target path and calls performPick with the record
 * permissions. onPermissionResult then starts the recorder under REQUEST_CODE, and
 * onActivityResult copies the recorded file or cancels. The callbacks are static, so a caller sets
 * them before launching, and both exit helpers clear them so a later launch cannot fire stale
 * ones.
 */
package com.huawei.fastapp.album.api.audio

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.huawei.fastapp.Callback2
import com.huawei.fastapp.DeviceUtils3
import com.huawei.fastapp.DrawableTint
import com.huawei.fastapp.FileHelper
import com.huawei.fastapp.StatusBarHelper
import com.huawei.fastapp.album.mvp.BaseActivity

class AudioActivity : BaseActivity() {
    /**
     * The copy destination. It stays null when neither saved state nor the intent supplied one,
     * and onSaveInstanceState keeps it across recreation.
     */
    var filePath: String? = null

    override fun onPickCancelled(code: Int) {
        cancelAndFinish()
    }

    override fun onPermissionResult(code: Int) {
        // Only the code given to performPick starts the recorder. The recorder is launched with
        // that same code so that onActivityResult can match its reply.
        if (code == REQUEST_CODE) {
            DrawableTint.startAudioRecorder(this, REQUEST_CODE)
        }
    }

    fun cancelAndFinish() {
        if (cancelCallback != null) {
            cancelCallback!!.onResult("User canceled.")
        }
        setResultCallback(null)
        setCancelCallback(null)
        finish()
    }

    fun finishWithResult(uri: Uri?) {
        if (resultCallback != null) {
            resultCallback!!.onResult(uri)
        }
        setResultCallback(null)
        setCancelCallback(null)
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        StringBuilder().append("onActivityResult(),requestCode=").append(requestCode).append(",resultCode=")
            .append(resultCode)
        // A non-OK result cancels. A usable reply is turned from its content URI into a file path
        // and copied to filePath, and an empty path skips the copy.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && !DeviceUtils3.isInvalidIntent(data)) {
                    val tempUri = data.data
                    if (tempUri != null) {
                        val fileType = FileHelper.getFilePath(this, tempUri)
                        if (!TextUtils.isEmpty(fileType)) {
                            FileHelper.copyFile(this, fileType, filePath)
                        }
                    }
                }
            } else {
                cancelAndFinish()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarHelper.setNavigationBarColor(this, Color.TRANSPARENT)
        StatusBarHelper.applySystemBars(this)
        StatusBarHelper.applySystemBars(this)
        // Saved state wins over the intent, so a recreated activity keeps its path.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(STATE_FILE_PATH)
        } else if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                filePath = bundle.getString("KEY_INPUT_FILE_PATH")
            }
        }
        performPick(BaseActivity.recordPermissions(), REQUEST_CODE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_FILE_PATH, filePath)
    }

    companion object {
        private val TAG: String = AudioActivity::class.java.simpleName
        private const val REQUEST_CODE_ALT = 3
        private const val REQUEST_CODE = REQUEST_CODE_ALT
        private const val STATE_FILE_PATH = "INSTANCE_AUDIO_FILE_PATH"
        private var cancelCallback: Callback2<String>? = null
        private var resultCallback: Callback2<Uri?>? = null
        fun setCancelCallback(cancel: Callback2<String>?) {
            cancelCallback = cancel
        }

        fun setResultCallback(result: Callback2<Uri?>?) {
            resultCallback = result
        }
    }
}
