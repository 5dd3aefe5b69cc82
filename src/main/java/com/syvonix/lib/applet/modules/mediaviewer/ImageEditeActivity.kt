/*
 * Lets the user crop and rotate an image given by file path, then writes the result as a JPEG into
 * a caller-supplied directory and returns it through the activity result. onCreate runs initView
 * before initData because initData reads the view fields that initView assigns. In fixed-crop mode
 * the crop panel opens at once with the requested ratio, and confirming saves and returns.
 * Otherwise the image is previewed first, a confirmed crop replaces the preview, and the done
 * button returns either that crop or the original. isClipEdited and previewClipBitmap carry the
 * last confirmed crop from the crop-confirm handler to the edit and done handlers.
 */
package com.syvonix.lib.applet.modules.mediaviewer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.ext.ActivityInitializer
import com.syvonix.lib.applet.modules.ext.TextUtil
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.BitmapUtils
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.widget.PictureClipPreview
import com.syvonix.lib.applet.widget.PictureClipView

import java.io.File

class ImageEditeActivity : BaseActivity() {
    companion object {
        private const val TAG = "ImageEditeActivity"

        /**
         * Keys the caller puts in the starting intent.
         */
        const val EXTRA_FILE_PATH = "filePath"
        const val EXTRA_IMG_EDITE_MODE = "imgEditeMode"
        const val EXTRA_IMG_FILE_CACHE_DIR = "imgFileCacheDir"
        const val EXTRA_IMG_CROP_SCALE = "imgCropScale"

        /**
         * Keys saveAndSendBitmap puts in the result intent.
         */
        const val EXTRA_TEMP_FILE_PATH = "tempFilePath"
        const val EXTRA_FILE_ABSOLUTE_PATH = "absolutePath"
        const val EXTRA_IMAGE_WITH = "imageWith"
        const val EXTRA_IMAGE_HEIGHT = "imageHeight"

        // 用户编辑模式
        const val EDITE_MODE_UNFIXED_CROP = "unFixedCrop"
        /**
         * Only fixedCrop is tested; any other mode value, or none, takes the preview path.
         */
        const val EDITE_MODE_FIXED_CROP = "fixedCrop"

        // 编辑比列
        const val EDITE_FIXED_SIZE_16X9 = "16:9"
        const val EDITE_FIXED_SIZE_9X16 = "9:16"
        const val EDITE_FIXED_SIZE_4X3 = "4:3"
        const val EDITE_FIXED_SIZE_3X4 = "3:4"
        const val EDITE_FIXED_SIZE_5X4 = "5:4"
        const val EDITE_FIXED_SIZE_4X5 = "4:5"
        const val EDITE_FIXED_SIZE_1X1 = "1:1"

        /**
         * The ratio strings that initData maps to setClipRatio calls.
         */
        val supportFixedSize = listOf(
            EDITE_FIXED_SIZE_16X9,
            EDITE_FIXED_SIZE_9X16,
            EDITE_FIXED_SIZE_4X3,
            EDITE_FIXED_SIZE_3X4,
            EDITE_FIXED_SIZE_5X4,
            EDITE_FIXED_SIZE_4X5,
            EDITE_FIXED_SIZE_1X1
        )
    }

    private lateinit var llImageShow: View
    private lateinit var llImageEdit: View

    private lateinit var ivEdit: View
    private lateinit var ivRotate: View
    private lateinit var ivDone: View
    private lateinit var ivCancel: View
    private lateinit var tvCancel: View
    private lateinit var tvDone: View
    private lateinit var ivReset: ImageView

    private lateinit var ivImageShow: PictureClipPreview
    private lateinit var imageClip: PictureClipView

    /**
     * Set only when the crop is confirmed in preview mode; it stops ivEdit from reloading the
     * original into the clip view, so the user resumes from their earlier clip state.
     */
    private var isClipEdited = false
    /**
     * Holds the last confirmed crop; tvDone returns it while isClipEdited is true.
     */
    private var previewClipBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar flags are applied before super.onCreate runs.
        configStatusBar()
        super.onCreate(savedInstanceState)
        // Both the target SDK and the running device must be at API 35 or newer; the nav bar
        // contrast scrim is then turned off.
        if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
        ) {
            window.isNavigationBarContrastEnforced = false
        }
        setContentView(R.layout.activity_apphost_image_edite)
        initView()
        initData()
    }

    private fun cancelEdite() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Saves at JPEG quality 100 under a fresh name. A null bitmap reports width and height 0. On
     * any exception the error is logged and tvCancel is clicked, which ends with RESULT_CANCELED.
     */
    private fun saveAndSendBitmap(clipMbp: Bitmap?, cacheDir: String) {
        try {
            val intent = Intent()
            val fileName = getFileName()
            val cacheFile = File(cacheDir, fileName)
            BitmapUtils.saveBitmap(cacheFile, clipMbp, Bitmap.CompressFormat.JPEG, 100)
            // The temp path is the fixed scheme prefix plus the bare file name, while the absolute
            // path gives the full location in cacheDir.
            intent.putExtra(EXTRA_TEMP_FILE_PATH, "finfile://$fileName")
            intent.putExtra(EXTRA_FILE_ABSOLUTE_PATH, cacheFile.absolutePath)
            intent.putExtra(EXTRA_IMAGE_WITH, clipMbp?.width ?: 0)
            intent.putExtra(EXTRA_IMAGE_HEIGHT, clipMbp?.height ?: 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            FLog.e(TAG, "saveBitmap error", e)
            tvCancel.performClick()
        }
    }

    private fun configStatusBar() {
        ActivityInitializer.prepareStatusBar(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        ActivityInitializer.applyStatusBar(this)
    }

    /**
     * The name comes from a fixed prefix plus the current millisecond, so it changes only from one
     * millisecond to the next.
     */
    private fun getFileName(): String {
        val md5: String = MD5Utils.md5("editImage" + System.currentTimeMillis())
        return "tmp_$md5.jpg"
    }

    private fun initData() {
        // Absent extras become empty strings, so the check below treats missing and empty alike.
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
        val imgFileCacheDir = intent.getStringExtra(EXTRA_IMG_FILE_CACHE_DIR) ?: ""
        val appId = TextUtil.emptyIfNull(intent.getAppId())

        val imgEditeMode = intent.getStringExtra(EXTRA_IMG_EDITE_MODE) ?: ""
        val isFixedCrop = imgEditeMode == EDITE_MODE_FIXED_CROP

        val imgCropScale = intent.getStringExtra(EXTRA_IMG_CROP_SCALE) ?: ""

        // Any missing extra, or a file that fails to decode, returns before the click listeners
        // below are attached.
        if (filePath.isEmpty() || appId.isEmpty() || imgFileCacheDir.isEmpty()) {
            return
        }
        val orgBitmap: Bitmap? = BitmapFactory.decodeFile(filePath)
        if (orgBitmap == null) {
            return
        }
        if (isFixedCrop) {
            llImageShow.visibility = View.GONE
            llImageEdit.visibility = View.VISIBLE
            imageClip.setBitmapResource(orgBitmap)

            // For example, "4:3" calls setClipRatio(4, 3). A string matching no branch sets no
            // ratio.
            when (imgCropScale) {
                EDITE_FIXED_SIZE_16X9 -> imageClip.setClipRatio(16, 9)
                EDITE_FIXED_SIZE_9X16 -> imageClip.setClipRatio(9, 16)

                EDITE_FIXED_SIZE_4X3 -> imageClip.setClipRatio(4, 3)
                EDITE_FIXED_SIZE_3X4 -> { imageClip.setClipRatio(3, 4) }

                EDITE_FIXED_SIZE_5X4 -> imageClip.setClipRatio(5, 4)
                EDITE_FIXED_SIZE_4X5 -> imageClip.setClipRatio(4, 5)

                EDITE_FIXED_SIZE_1X1 -> imageClip.setClipRatio(1, 1)
            }
        } else {
            ivImageShow.setBitmapResource(orgBitmap)
        }

        // Switches from the preview to the crop panel; the original bitmap is loaded only until a
        // crop has been confirmed.
        ivEdit.setOnClickListener {
            llImageShow.visibility = View.GONE
            llImageEdit.visibility = View.VISIBLE
            if (!isClipEdited) {
                imageClip.setBitmapResource(orgBitmap)
            }
        }

        tvCancel.setOnClickListener {
            cancelEdite()
        }

        // In fixed mode this ends the activity. Otherwise it returns to the preview and resets the
        // clip view and the reset button, but keeps isClipEdited and previewClipBitmap, so the
        // preview still shows the last confirmed crop.
        ivCancel.setOnClickListener {
            ivImageShow.reset()
            if (isFixedCrop) {
                cancelEdite()
            } else {
                llImageShow.visibility = View.VISIBLE
                llImageEdit.visibility = View.GONE
                ivReset.isSelected = false
                imageClip.reset()
            }
        }

        // In fixed mode the crop is returned directly; otherwise it becomes the new preview and is
        // remembered for tvDone.
        ivDone.setOnClickListener {
            val clipMbp = imageClip.clipBitmap()

            if (isFixedCrop) {
                saveAndSendBitmap(clipMbp, imgFileCacheDir)
            } else {
                llImageShow.visibility = View.VISIBLE
                llImageEdit.visibility = View.GONE
                ivImageShow.setBitmapResource(clipMbp)
                previewClipBitmap = clipMbp
                isClipEdited = true
            }
        }

        // After an edit this saves the previewed bitmap; otherwise the full original is saved.
        tvDone.setOnClickListener {
            if (isClipEdited) {
                val clipMbp = previewClipBitmap
                saveAndSendBitmap(clipMbp, imgFileCacheDir)
            } else {
                saveAndSendBitmap(orgBitmap, imgFileCacheDir)
            }
        }
    }

    private fun initView() {
        val cancelButton = findViewById<TextView>(R.id.tv_cancel)
        // A safe cast: if the button's params are not margin params this is null, and the margin
        // step below is skipped.
        val cancelButtonLp = cancelButton.layoutParams as? ViewGroup.MarginLayoutParams
        // Read once, before any insets arrive, so each inset pass adds the inset to this original
        // margin instead of stacking.
        val cancelButtonMarginStart: Int = cancelButtonLp?.marginStart.orDefault()

        // Pad the content away from the system bars
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<RelativeLayout>(R.id.rl_image_show_bottom)) { v, insets ->
            val paddingLeft = insets.systemWindowInsetLeft
            val paddingRight = insets.systemWindowInsetRight
            val paddingBottom = insets.systemWindowInsetBottom
            v.setPadding(paddingLeft, v.paddingTop, paddingRight, paddingBottom)

            // For example, a start margin of 16 and a left inset of 48 give leftMargin 64 on every
            // pass.
            cancelButtonLp?.let { params ->
                params.leftMargin = paddingLeft + cancelButtonMarginStart
                cancelButton.layoutParams = params
            }
            // The crop panel gets the same side and bottom padding and keeps its own top padding.
            findViewById<View>(R.id.ll_image_edit).setPadding(
                paddingLeft,
                findViewById<View>(R.id.ll_image_edit).paddingTop,
                paddingRight,
                paddingBottom
            )
            // Returns the insets unchanged.
            insets
        }

        llImageShow = findViewById(R.id.ll_image_show)
        ivImageShow = findViewById(R.id.iv_image_show)
        tvCancel = findViewById(R.id.tv_cancel)
        ivEdit = findViewById(R.id.iv_edit)
        tvDone = findViewById(R.id.tv_done)
        llImageEdit = findViewById(R.id.ll_image_edit)
        imageClip = findViewById(R.id.image_clip)
        ivReset = findViewById(R.id.iv_reset)
        ivRotate = findViewById(R.id.iv_rotate)
        ivCancel = findViewById(R.id.iv_cancel)
        ivDone = findViewById(R.id.iv_done)

        // The reset button's selected state shows whether the clip view has changed since the last
        // reset: rotating or touching sets it, and resetting clears it.
        ivReset.setOnClickListener {
            imageClip.reset()
            ivReset.isSelected = false
        }
        ivRotate.setOnClickListener {
            imageClip.rotate()
            ivReset.isSelected = true
        }
        imageClip.setOnTouchListener { view, motionEvent ->
            ivReset.isSelected = true
            // Returning false leaves the touch unconsumed, so the clip view still handles its own
            // gestures.
            false
        }
    }

    override fun initStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.DEFAULT
    }

    /**
     * beforeBackPressed runs on every back press, before the fragment back stack is checked.
     */
    override fun onBackPressed() {
        ActivityInitializer.beforeBackPressed(this)
        // When a fragment's back stack entry was popped, the back press stops here and the activity stays open.
        if (supportFragmentManager.popBackStackImmediate()) {
            return
        }
        super.onBackPressed()
    }
}
