/*
 * Hosts a TextureView for video output and sizes it inside this black frame by the fit mode
 * "contain", "fill" or "cover". The sizing uses the video size, the view size and the current
 * rotation. The video Surface arrives through onSurfaceAvailable. At that point one action queued
 * by withSurface runs, the texture is fitted again and the SurfaceListener is told. Fitting runs
 * again when the view size, the visibility, the fit mode or the video size changes. captureFrame
 * reads the current picture from the texture, or asks PixelCopy for it.
 */
package com.syvonix.lib.applet.media.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.PixelCopy
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.modules.log.FLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class VideoView2(context: Context) : FrameLayout(context) {

    interface SurfaceListener {
        fun onSurfaceReady(surface: Surface)
        fun onSurfaceDestroyed()
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    /**
     * A var because recreateTextureView swaps in a new view; the listener is built with this
     * container.
     */
    private var textureView = TextureView(context).apply {
        surfaceTextureListener = VideoSurfaceTextureListener(this@VideoView2)
    }

    private var surface: Surface? = null
    private var callback: SurfaceListener? = null
    /**
     * Holds only one action, so a second withSurface call before a surface arrives replaces the
     * first.
     */
    private var pendingSurfaceAction: ((Surface)->Unit)? = null

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Degrees; setCurrentRotation stores it, and only ±90 and -1 change the cover fitting.
     */
    private var rotation = 0
    private var fitMode: String = "contain"
    private val isRotated = AtomicBoolean(false)

    init {
        FLog.d(TAG, "init this.hashcode=" + hashCode())
        setBackgroundColor(Color.BLACK)
        addView(
                textureView,
                LayoutParams(-1, -1).apply { gravity = Gravity.CENTER }
        )
    }

    /**
     * Only logs the copy result; one shared instance serves every request.
     */
    internal class PixelCopyListener : PixelCopy.OnPixelCopyFinishedListener {

        override fun onPixelCopyFinished(copyResult: Int) {
            FLog.d(TAG, "onPixelCopyFinished $copyResult")
        }

        companion object {
            val instance = PixelCopyListener()
        }
    }

    /**
     * Returns early until both the video size and this view's size are known, so it is called
     * again from each of those events.
     */
    private fun applyFitMode() {
        if (videoWidth <= 0 || videoHeight <= 0) {
            FLog.d(TAG, "handleFitMode fail setVideoSize not called")
            return
        }
        val width = width
        val height = height
        if (width <= 0 || height <= 0) {
            FLog.d(TAG, "handleFitMode fail not measure")
            return
        }
        // In cover mode, skip when the video and the view have opposite orientations
        if (fitMode == "cover") {
            if (rotation == -1) {
                return
            }
            // Integer division: a 1080x1920 video gives 0, and a 2400x1080 view gives 2, so it is
            // skipped; a 1920x1080 view gives 1 and is fitted.
            if (videoWidth / videoHeight < 1f && width / height > 1f) {
                return
            }
            if (videoHeight / videoWidth < 1f && height / width > 1f) {
                return
            }
        }
        val (newWidth, newHeight) = when(fitMode) {
            "cover" -> {
                // The longer video side is treated as width; the larger scale covers the view,
                // then each side is clamped. Video 1920x1080 in a 1080x2340 view: scale
                // max(0.5625, 2.17) = 2.17 gives 4160x2340, clamped to 1080x2340.
                if (abs(this.rotation) == 90) {
                    val actualWidth = if (videoWidth.toFloat()/videoHeight > 1) videoWidth else videoHeight
                    val actualHeight = if (actualWidth == videoWidth) videoHeight else videoWidth
                    val scale = max(width / actualWidth.toFloat(), height / actualHeight.toFloat())
                    var realWidth = (actualWidth * scale).toInt()
                    var realHeight = (actualHeight * scale).toInt()
                    if (realWidth > width) {
                        realWidth = width
                    }
                    if (realHeight > height) {
                        realHeight = height
                    }
                    realWidth to realHeight
                } else {
                    // The larger scale, so one side may exceed the view; the texture is centered
                    // by its gravity.
                    val scale = max(width / videoWidth.toFloat(), height / videoHeight.toFloat())
                    (videoWidth * scale).toInt() to (videoHeight * scale).toInt()
                }
            }
            "fill" -> width to height
            else -> {
                // The smaller scale keeps the whole frame inside: 1920x1080 in 1080x1920 gives
                // 0.5625, so 1080x607.
                val scale = min(width / videoWidth.toFloat(), height / videoHeight.toFloat())
                (videoWidth * scale).toInt() to (videoHeight * scale).toInt()
            }
        }

        // Layout params change only when the size differs, and on a posted message; the listener
        // below is told the size on every pass.
        if (textureView.width != newWidth || textureView.height != newHeight) {
            textureView.post {
                textureView.layoutParams = (textureView.layoutParams as LayoutParams).apply {
                    this.width = newWidth
                    this.height = newHeight
                }
            }
        }
        callback?.onVideoSizeChanged(newWidth, newHeight)
    }

    /**
     * The new view reuses the old listener, which still points at this container; the stored
     * surface is not cleared here.
     */
    fun recreateTextureView() {
        removeView(textureView)
        val view = TextureView(context)
        view.surfaceTextureListener = textureView.surfaceTextureListener
        textureView = view
        addView(
            view,
            LayoutParams(-1, -1).apply { gravity = Gravity.CENTER }
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        FLog.d(TAG, "onSizeChanged w=$w h=$h")
        // Fitting waits 100ms after the size change.
        postDelayed({ applyFitMode() }, 100)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts only when this view itself becomes visible.
        if (this != changedView || visibility != View.VISIBLE) return
        FLog.d(TAG, "onVisibilityChanged")
        applyFitMode()
    }

    fun setCurrentRotation(rotation: Int) {
        this.rotation = rotation
        if (abs(rotation) == 90) {
            isRotated.set(true)
        } else {
            isRotated.set(false)
        }
    }

    fun setObjectFitMode(fitMode: String) {
        FLog.d(TAG, "setFitMode($fitMode) this.fitMode=${this.fitMode}")
        // An empty string and the current mode change nothing; unknown names become "contain".
        if (fitMode.isEmpty()) return
        if (this.fitMode == fitMode) return
        this.fitMode = when (fitMode) {
            "contain", "fill", "cover" -> fitMode
            else -> "contain"
        }
        applyFitMode()
    }

    /** Fits the texture to the frame again, as after a size change; the surface is kept. */
    fun relayout() {
        applyFitMode()
    }

    fun setOnSurfaceChange(listener: SurfaceListener) {
        callback = listener
    }

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        applyFitMode()
    }

    /**
     * Drops the surface and any queued action and tells the listener; the texture view itself
     * stays.
     */
    fun release() {
        surface = null
        pendingSurfaceAction = null
        callback?.onSurfaceDestroyed()
    }

    /**
     * Runs at once when a surface is held, otherwise waits for onSurfaceAvailable.
     */
    fun withSurface(action: (Surface) -> Unit) {
        val s = surface
        if (s == null) {
            pendingSurfaceAction = action
        } else {
            action(s)
        }
    }

    /**
     * Returns null without a valid surface. It first tries textureView.bitmap. On API 24 and up,
     * with a handler, it makes an RGB_565 bitmap sized from the texture view, or from the video
     * when the view is unmeasured. PixelCopy fills that bitmap later on the handler, and the
     * listener only logs the result.
     */
    fun captureFrame(): Bitmap? {
        if (surface == null || !surface!!.isValid) {
            return null
        }
        var bitmap: Bitmap? = textureView.bitmap
        val handler = this.handler
        if (bitmap == null && handler != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                var width = textureView.width
                var height = textureView.height
                if (width <= 0 || height <= 0) {
                    width = videoWidth
                    height = videoHeight
                }
                FLog.d(TAG, "capture $width, $height")
                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    PixelCopy.request(surface!!, bitmap, PixelCopyListener.instance, handler)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return bitmap
    }

    /**
     * The surface is stored before the queued action runs, and the listener is told last, after
     * fitting.
     */
    fun onSurfaceAvailable(newSurface: Surface) {
        surface = newSurface
        pendingSurfaceAction?.invoke(newSurface)
        pendingSurfaceAction = null
        applyFitMode()
        callback?.onSurfaceReady(newSurface)
    }

    companion object {
        private const val TAG = "VideoView"
    }
}
