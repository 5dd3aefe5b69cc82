/*
 * Shows video on a TextureView and makes it fill the view, either with a center-crop transform or
 * by measuring the view to the video's aspect ratio. The first available SurfaceTexture is wrapped
 * in a Surface, passed to the player and announced through the SurfaceCallBack; later availability
 * reattaches that same texture. setVideoSize chooses the path from isCenterCrop: crop mode
 * rebuilds the transform from the current view size, and fit mode requests a relayout that
 * onMeasure and setDimension resolve. release frees the Surface and the texture.
 */
package com.huawei.appgallery.videokit.impl.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.huawei.appgallery.videokit.VideoKitLog
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import kotlin.math.abs
import kotlin.math.max

/**
 * TextureRenderView
 */
@SuppressLint("ViewConstructor")
class TextureRenderView @JvmOverloads constructor(
    context: Context,
    private val mMediaPlayer: AbstractPlayer?
) :
    TextureView(context), IRenderView, TextureView.SurfaceTextureListener {
    private var mSurface: Surface? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Defaults to true, so until setCenterCrop(false) is called, measuring defers to TextureView
     * and sizing goes through the transform.
     */
    private var isCenterCrop = true
    /**
     * View size captured in setVideoSize in crop mode; updateTextureViewSize reads these, and they
     * stay 0 until such a call.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Holds getMatrix() from the last crop-mode size change so that setOriginalMatrix can reapply
     * it.
     */
    internal var matrix: Matrix? = null
    private var surfaceCallBack: SurfaceCallBack? = null

    private fun initView() {
        surfaceTextureListener = this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isCenterCrop) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            var swapWidthMeasureSpec = widthMeasureSpec
            var swapHeightMeasureSpec = heightMeasureSpec
            val rotation = rotation
            // At 90 or 270 degrees the view is drawn sideways, so the specs are swapped to make
            // the measured box fit the rotated video.
            if (rotation == 90f || rotation == 270f) {
                swapWidthMeasureSpec = heightMeasureSpec
                swapHeightMeasureSpec = widthMeasureSpec
            }
            setDimension(swapWidthMeasureSpec, swapHeightMeasureSpec)
        }
    }

    private fun setDimension(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Starting values from getDefaultSize; they stand when the video size is still unknown.
        var dw = getDefaultSize(videoWidth, widthMeasureSpec)
        var dh = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                dw = widthSpecSize
                dh = heightSpecSize
                // Both sides fixed: shrink one side to keep the video ratio. For example, a
                // 1080x1080 spec with 1920x1080 video gives 1920*1080 > 1080*1080, so dh =
                // 1080*1080/1920 = 607, and the view measures 1080x607.
                if (videoWidth * dh < dw * videoHeight) {
                    dw = dh * videoWidth / videoHeight
                } else if (videoWidth * dh > dw * videoHeight) {
                    dh = dw * videoHeight / videoWidth
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                dw = widthSpecSize
                dh = dw * videoHeight / videoWidth
                if (heightSpecMode == MeasureSpec.AT_MOST && dh > heightSpecSize) {
                    dh = heightSpecSize
                    dw = dh * videoWidth / videoHeight
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                dh = heightSpecSize
                dw = dh * videoWidth / videoHeight
                if (widthSpecMode == MeasureSpec.AT_MOST && dw > widthSpecSize) {
                    dw = widthSpecSize
                    dh = dw * videoHeight / videoWidth
                }
            } else {
                dw = videoWidth
                dh = videoHeight
                if (heightSpecMode == MeasureSpec.AT_MOST && dh > heightSpecSize) {
                    dh = heightSpecSize
                    dw = dh * videoWidth / videoHeight
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && dw > widthSpecSize) {
                    dw = widthSpecSize
                    dh = dw * videoHeight / videoWidth
                }
            }
        }
        setMeasuredDimension(dw, dh)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Only the first texture is adopted. If one is already kept, it is put back on the view so
        // the player keeps drawing into the same Surface.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface
            mSurface = Surface(surface)
            mMediaPlayer?.setSurface(mSurface)
            surfaceCallBack?.surfaceAvailable()
        } else {
            setSurfaceTexture(mSurfaceTexture!!)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returns false once a texture is kept, so the system does not release it and it can be
        // reattached later.
        return mSurfaceTexture == null
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    override fun setSurfaceCallBack(surfaceCallBack: SurfaceCallBack) {
        this.surfaceCallBack = surfaceCallBack
    }

    override fun setCenterCrop(isCenterCrop: Boolean) {
        this.isCenterCrop = isCenterCrop
    }

    override fun setVideoSize(mVideoWidth: Int, mVideoHeight: Int) {
        // Repeated identical sizes return early, so no transform or relayout is redone.
        if (videoWidth == mVideoWidth && videoHeight == mVideoHeight) {
            return
        }
        videoWidth = mVideoWidth
        videoHeight = mVideoHeight
        if (isCenterCrop) {
            // Reads the view's current size, which is 0 before the first layout.
            viewWidth = width
            viewHeight = height
            matrix = getMatrix()
            updateTextureViewSize()
        } else {
            requestLayout()
        }
    }

    override fun updateTextureViewSize() {
        // Fit mode skips the transform because onMeasure handles sizing there.
        if (isCenterCrop.not()) {
            VideoKitLog.LOG.i(
                "TextureRenderView",
                "updateTextureViewSize downSize$isCenterCrop"
            )
            return
        }
        // For example, a 1080x1920 view with 1920x1080 video gives scaleX 0.5625, scaleY 1.778 and
        // maxScale 1.778. Undoing the stretch and scaling about the center gives a 3413x1920
        // image, of which the middle 1080 pixels of width are shown.
        val scaleX = viewWidth.toFloat() / videoWidth.toFloat()
        val scaleY = viewHeight.toFloat() / videoHeight.toFloat()
        val matrix = Matrix()
        val maxScale = max(scaleX, scaleY)
        //第一步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate(
            (viewWidth - videoWidth) / 2f,
            (viewHeight - videoHeight) / 2f
        )
        //第二步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(
            videoWidth.toFloat() / viewWidth.toFloat(),
            videoHeight.toFloat() / viewHeight.toFloat()
        )
        //第三步,等比例放大或缩小,直到视频区铺满View,超出View的部分被裁掉
        matrix.postScale(maxScale, maxScale, viewWidth / 2f, viewHeight / 2f)
        setTransform(matrix)
    }

    override fun setOriginalMatrix() {
        // Does nothing until a crop-mode size change has saved a matrix.
        val matrix = matrix
        if (matrix != null) setTransform(matrix)
    }

    override fun setVideoRotation(degree: Int) {
        rotation = degree.toFloat()
    }

    override fun setScaleType(scaleType: Int) {
        requestLayout()
    }

    override fun setRotation(rotation: Float) {
        // Changes of 1 degree or less are ignored; otherwise a relayout lets onMeasure swap specs
        // for 90 or 270 degrees.
        if (abs(rotation - getRotation()) > 1.0f) {
            super.setRotation(rotation)
            requestLayout()
            invalidate()
        }
    }

    override fun release() {
        // The texture is freed here because onSurfaceTextureDestroyed kept it from being released
        // once it was adopted.
        mSurface?.release()
        mSurfaceTexture?.release()
    }

    override fun getView(): View {
        return this
    }

    /**
     * Registers the listener at construction so the first available texture is seen.
     */
    init {
        initView()
    }
}
