/*
 * Shows video on a SurfaceView. At construction it registers itself as the holder's callback with
 * an RGBA_8888 format. Each time the surface changes, it hands the holder to the player and then
 * fires the registered SurfaceCallBack. Size and scale changes only request a relayout, and the
 * crop, matrix, texture-size and release calls do nothing here.
 */
package com.huawei.appgallery.videokit.impl.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer

/**
 * SurfaceRenderView
 */
@SuppressLint("ViewConstructor")
class SurfaceRenderView @JvmOverloads constructor(
    context: Context,
    private val mMediaPlayer: AbstractPlayer?
) : SurfaceView(context), IRenderView, SurfaceHolder.Callback {
    private var surfaceCallBack: SurfaceCallBack? = null
    private fun initView() {
        val holder = holder
        holder.addCallback(this)
        holder.setFormat(PixelFormat.RGBA_8888)
    }

    /**
     * Measures from the parent's specs alone; no video size is kept in this view to influence
     * layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setSurfaceCallBack(surfaceCallBack: SurfaceCallBack) {
        this.surfaceCallBack = surfaceCallBack
    }

    /**
     * Zero or negative sizes are ignored, and valid sizes are not stored; only a relayout is
     * requested.
     */
    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth > 0 && videoHeight > 0) {
            requestLayout()
        }
    }

    override fun setVideoRotation(degree: Int) {
        rotation = degree.toFloat()
    }

    override fun setScaleType(scaleType: Int) {
        requestLayout()
    }

    override fun updateTextureViewSize() {


    }

    override fun setOriginalMatrix() {

    }

    override fun setCenterCrop(isCenterCrop: Boolean) {

    }

    override fun release() {

    }

    override fun getView(): View {
        return this
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}
    /**
     * Setup runs here rather than in surfaceCreated, so the player gets the display, and the
     * callback fires, again on every size or format change, not just once.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mMediaPlayer?.setDisplay(holder)
        surfaceCallBack?.surfaceAvailable()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    init {
        initView()
    }
}
