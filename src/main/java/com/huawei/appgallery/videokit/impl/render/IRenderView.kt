/*
 * Common contract for video display views, so a SurfaceView- or TextureView-based view can be
 * resized, rotated, scaled, cropped and released through one type.
 */
package com.huawei.appgallery.videokit.impl.render

import android.view.View

interface IRenderView {
    fun setVideoSize(videoWidth: Int, videoHeight: Int)
    fun setVideoRotation(degree: Int)
    fun setScaleType(scaleType: Int)
    fun setSurfaceCallBack(surfaceCallBack: SurfaceCallBack)
    fun updateTextureViewSize()
    fun setOriginalMatrix()
    fun setCenterCrop(isCenterCrop: Boolean)
    fun release()
    fun getView(): View
}
