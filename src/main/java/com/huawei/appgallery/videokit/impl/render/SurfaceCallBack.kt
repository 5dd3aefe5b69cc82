package com.huawei.appgallery.videokit.impl.render

/**
 * SurfaceCallBack
 */
interface SurfaceCallBack {
    /**
     *surface 设置完成的回调
     */
    fun surfaceAvailable()
}
