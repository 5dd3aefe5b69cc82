/*
 * Runs a barcode scanning screen in which a CaptureManager drives a DecoratedBarcodeView through
 * the activity lifecycle. Touches on the scanner view feed two detectors: a double tap toggles
 * zoom, and a pinch zooms by an amplified factor. Optional flashlight and gallery buttons sit at
 * the bottom, and window insets move them. An image picked from the gallery is decoded by an
 * ImageDecodeTask that gets resultHandler. On that handler, message 1004 sets the text and format
 * as the activity result and finishes, and message 1003 shows a toast. CaptureManager is built at
 * the end of onCreate, and later callbacks forward to it.
 */
package com.syvonix.lib.applet.modules.barcode

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.BaseActivity2
import com.syvonix.lib.applet.modules.ext.ActivityInitializer
import com.syvonix.lib.applet.modules.ext.isViewVisible
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.barcode.camera.FlashlightSupport
import com.google.zxing.DecodeHintType
import com.google.zxing.Result

import java.util.EnumMap

class CaptureActivity : BaseActivity2() {
    /**
     * Stays null until onCreate completes, so the forwarding callbacks use safe calls and do
     * nothing before then.
     */
    private var capture: CaptureManager? = null
    /**
     * Tracks only what this button has toggled, and starts off, so the first tap turns the light
     * on.
     */
    private var flashlightOn: Boolean = false

    override fun initStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.TRANSPARENT_FRONT_LIGHT
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInitializer.initialize(this)
        super.onCreate(savedInstanceState)
        // Both checks are needed: the target check limits this to apps targeting SDK 35 or higher,
        // and the runtime check keeps the API call off older devices.
        if (applicationInfo.targetSdkVersion >= 35) {
            if (Build.VERSION.SDK_INT >= 35) {
                window.setNavigationBarContrastEnforced(false)
            }
        }
        setContentView(R.layout.fin_applet_activity_capture)

        // The base margins are read once, before any insets arrive, so each insets pass sets base
        // plus inset instead of adding up: a base of 24 with an inset of 48 always gives 72.
        val leftButtonLayoutParams = findViewById<ImageView>(R.id.flashlightIv).layoutParams as? ViewGroup.MarginLayoutParams
        val originLeftButtonMarginBottom = leftButtonLayoutParams?.bottomMargin.orZero()
        val rightButtonLayoutParams = findViewById<ImageView>(R.id.selectImageIv).layoutParams as? ViewGroup.MarginLayoutParams
        val originRightButtonMarginBottom = rightButtonLayoutParams?.bottomMargin.orZero()
        // Attached to the finish button, but it also moves both bottom buttons; the top inset
        // becomes the button's top padding, and the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.btn_finish)) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            val bottomInset = insets.systemWindowInsetBottom
            leftButtonLayoutParams?.apply {
                bottomMargin = originLeftButtonMarginBottom + bottomInset
                findViewById<ImageView>(R.id.flashlightIv).layoutParams = this
            }
            rightButtonLayoutParams?.apply {
                bottomMargin = originRightButtonMarginBottom + bottomInset
                findViewById<ImageView>(R.id.selectImageIv).layoutParams = this
            }
            insets
        }
        findViewById<ImageView>(R.id.btn_finish).setOnClickListener {
            onBackPressed()
        }

        // Both detectors see every event, and the lambda returns the scale detector's result.
        findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)
        }

        if (FlashlightSupport.isSupported(this)) {
            findViewById<ImageView>(R.id.flashlightIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.flashlightIv).setOnClickListener {
                flashlightOn = !flashlightOn
                if (flashlightOn) {
                    findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).turnOnFlashlight()
                } else {
                    findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).turnOffFlashlight()
                }
            }
        }

        // A missing extra defaults to false, so the gallery button shows unless the caller passes
        // onlyFromCamera as true.
        if (intent.getBooleanExtra("onlyFromCamera", false).not()) {
            findViewById<ImageView>(R.id.selectImageIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.selectImageIv).setOnClickListener {
                openImagePicker()
            }
        }
        // Must run after both visibility decisions above, because it centers whichever single
        // button is visible.
        adjustButtonLayout()

        // Needs the inflated layout, so it must follow setContentView; the saved state is handed
        // over to restore scanner state.
        val captureManager = CaptureManager(this, findViewById(R.id.barcodeScannerView))
        captureManager.initFromIntent(intent, savedInstanceState)
        captureManager.decode()
        capture = captureManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Matches the request code used in openImagePicker; data?.data may be null and is
            // passed on unchanged.
            if (requestCode == 30030) {
                val uri = data?.data
                // Each picked image gets a fresh decoder from createDecoder.
                ImageDecodeTask(this, uri, createDecoder(), resultHandler).start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards only to the capture manager, without calling super.
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view handles the key first; the default handling runs only when it returns
        // false.
        return findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    /**
     * Lazy, so the detector is built on the first touch, when the activity context is ready.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).barcodeView.toggleZoom()
                return true
            }
        })
    }

    private val scaleGestureDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(
            this,
            object : ScaleGestureDetector.OnScaleGestureListener {
                // Amplifies the detector's factor: 1.1 becomes 1.98 and 0.9 becomes 0.5, while
                // exactly 1.0 stays 1.0.
                private fun getScale(detector: ScaleGestureDetector): Double {
                    val scaleFactor = detector.scaleFactor
                    return when {
                        scaleFactor > 1.0f -> {
                            scaleFactor * 1.8
                        }
                        scaleFactor < 1.0f -> {
                            scaleFactor / 1.8
                        }
                        else -> {
                            1.0
                        }
                    }
                }

                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).barcodeView.zoom(getScale(detector), false)
                    // Returning false tells ScaleGestureDetector not to reset its baseline, so the
                    // factor keeps measuring from the span at gesture start.
                    return false
                }

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).barcodeView.zoom(getScale(detector), true)
                    // Returning true is required for the detector to go on delivering onScale for
                    // this gesture.
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).barcodeView.zoom(getScale(detector), false)
                }
            }
        )
    }

    private val resultHandler: Handler by lazy {
        Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // Results that arrive after finishing are dropped but still reported as handled.
                if (isFinishing) {
                    return true
                }
                when (msg.what) {
                    // Decoding succeeded
                    1004 -> {
                        try {
                            val rawResult = msg.obj as Result
                            // The result is set before finish() so the caller receives it; the
                            // callback fires after finish() is requested.
                            finishWithResult(this@CaptureActivity, rawResult)
                            finish()
                            capture?.captureCallback()?.onCaptured()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Decoding failed
                    1003 -> {
                        Toast.makeText(this@CaptureActivity, R.string.fin_applet_msg_decode_qrcode_fail, Toast.LENGTH_SHORT).show()
                    }
                }
                return true
            }
        })
    }

    companion object {
        /**
         * Only sets the result, with extras "result" (decoded text) and "scanType" (format name);
         * the caller must finish the activity itself.
         */
        fun finishWithResult(activity: Activity, rawResult: Result) {
            val intent = Intent()
            intent.putExtra("result", rawResult.text)
            intent.putExtra("scanType", rawResult.barcodeFormat.toString())
            activity.setResult(Activity.RESULT_OK, intent)
        }
    }

    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        // The request code must match the one checked in onActivityResult.
        startActivityForResult(intent, 30030)
    }

    private fun createDecoder(): Decoder {
        val decoderFactory = findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).decoderFactory
        // The callback needs the decoder it reports to, which exists only after createDecoder
        // returns, so it is linked in also.
        val callback = ResultPointCallback()
        return decoderFactory.createDecoder(
            EnumMap<DecodeHintType, Any>(DecodeHintType::class.java).apply {
                put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback)
            }
        ).also {
            callback.setDecoder(it)
        }
    }

    // When only one of the two bottom buttons is shown, center it horizontally.
    private fun adjustButtonLayout() {
        // With both buttons visible the layout stays as it is; with neither visible, both branches
        // below are skipped and nothing changes.
        if (findViewById<ImageView>(R.id.flashlightIv).isViewVisible() && findViewById<ImageView>(R.id.selectImageIv).isViewVisible()) return
        if (findViewById<ImageView>(R.id.flashlightIv).isViewVisible()) {
            (findViewById<ImageView>(R.id.flashlightIv).layoutParams as RelativeLayout.LayoutParams).apply {
                // Dropping the rule that placed it beside the other button is what lets it center.
                removeRule(RelativeLayout.START_OF)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                findViewById<ImageView>(R.id.flashlightIv).layoutParams = this
            }
        }
        if (findViewById<ImageView>(R.id.selectImageIv).isViewVisible()) {
            (findViewById<ImageView>(R.id.selectImageIv).layoutParams as RelativeLayout.LayoutParams).apply {
                // Same as above for the gallery button, which was anchored after the flashlight
                // button.
                removeRule(RelativeLayout.END_OF)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                findViewById<ImageView>(R.id.selectImageIv).layoutParams = this
            }
        }
    }
}
