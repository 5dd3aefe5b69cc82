/*
 * Hosts the multi-file picker screen. onCreate builds a MultiFileView, hides the confirm menu
 * item, shows the content layout and then requests read permissions. When permission is granted it
 * swaps the content layout for the menu item and fills the list. On denial or back press it sends
 * "User canceled." to the cancel callback and finishes. Confirming hands the view's selected paths
 * to the success callback and finishes. Both callbacks live in the companion object, so they have
 * to be set before the activity starts, and every instance shares them.
 */
package com.huawei.fastapp.album.app.multifile

import android.Manifest
import android.os.Build
import android.os.Bundle
import com.huawei.fastapp.MultiFileContract
import com.huawei.fastapp.R
import com.huawei.fastapp.ResultCallback2
import com.huawei.fastapp.album.mvp.BaseActivity

/**
 * Ability that provides functionality for choice image, audio, video
 * file, it is multiple choice.
 *
 */
class MultiFilePickActivity : BaseActivity(), MultiFileContract.Presenter {
    private var multiFileView: MultiFileView? = null
    override fun onPermissionDenied(code: Int) {
        if (cancelCallback != null) {
            cancelCallback!!.onResult("User canceled.")
        }
        finish()
    }

    override fun onPermissionGranted(code: Int) {
        // The content layout is visible only while permission is pending. Granting hides it and
        // reveals the confirm item.
        multiFileView!!.setContentVisible(false)
        multiFileView!!.setMenuVisible(true)
        multiFileView!!.refreshList()
    }

    override fun onBackPressed() {
        if (cancelCallback != null) {
            cancelCallback!!.onResult("User canceled.")
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_choice)
        // The view depends on the layout set just above, because its init looks up views with
        // findViewById.
        multiFileView = MultiFileView(this, this)
        multiFileView!!.setupView()
        multiFileView!!.setSubtitle("")
        multiFileView!!.setMenuVisible(false)
        multiFileView!!.setContentVisible(true)
        requestPermission()
    }

    private fun requestPermission() {
        checkAndRequestPermissions(PERMISSIONS, REQUEST_CODE)
    }

    override fun onConfirm() {
        if (successCallback != null) {
            // getSelectedFiles returns the view's own list object, so the callback receives the
            // same list the view has been toggling.
            successCallback!!.onResult(multiFileView!!.getSelectedFiles())
        }
        finish()
    }

    companion object {
        const val REQUEST_CODE = 1
        private var successCallback: ResultCallback2<ArrayList<String>>? = null
        private var cancelCallback: ResultCallback2<String>? = null
        /**
         * From TIRAMISU on, storage reading is split into per-media permissions. Earlier versions
         * need only READ_EXTERNAL_STORAGE.
         */
        val PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf<String>(
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        /**
         * set successCallback
         *
         * @param result result
         */
        fun setSuccessCallback(result: ResultCallback2<ArrayList<String>>?) {
            successCallback = result
        }

        /**
         * set cancelCallback
         *
         * @param cancle cancelCallback
         */
        fun setCancelCallback(cancle: ResultCallback2<String>?) {
            cancelCallback = cancle
        }
    }
}
