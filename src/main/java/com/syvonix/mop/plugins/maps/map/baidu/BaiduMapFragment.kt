package com.syvonix.mop.plugins.maps.map.baidu

import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Handler
import android.view.Surface
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Circle
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polygon
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.SupportMapFragment
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlin.jvm.internal.Ref

class BaiduMapFragment : SupportMapFragment() {

    private val markerList: MutableList<Marker> by lazy { ArrayList<Marker>() }
    private val circleList: MutableList<Circle> by lazy { ArrayList<Circle>() }
    private val polygonList: MutableList<Polygon> by lazy { ArrayList<Polygon>() }
    private val polylineList: MutableList<Polyline> by lazy { ArrayList<Polyline>() }
    private val handler: Handler by lazy { Handler() }
    private val markerInfoList: MutableList<com.syvonix.mop.plugins.maps.map.model.Marker> by lazy {
        ArrayList<com.syvonix.mop.plugins.maps.map.model.Marker>()
    }
    private val movingMarkerIdList: MutableList<Long> by lazy { ArrayList<Long>() }

    /**
     * 线段纹理图片加载完成后，在主线程绘制线段
     */
    private fun createTextureCallback(
        polyline: com.syvonix.mop.plugins.maps.map.model.Polyline,
        options: PolylineOptions,
        mapPolyline: Ref.ObjectRef<Polyline?>
    ): BitmapCallback {
        // Image loading may call back off the main thread, so both paths post to the UI thread. If
        // the fragment is detached (activity is null), nothing is drawn.
        return object : BitmapCallback {
            override fun onLoadSuccess(bitmap: Bitmap) {
                activity?.runOnUiThread {
                    // The ref is read when the image arrives, not when loading starts, so
                    // whichever polyline the ref holds by then is the one replaced.
                    drawPolyline(polyline, options, mapPolyline.element, texture = bitmap)
                }
            }

            override fun onLoadFailure() {
                activity?.runOnUiThread {
                    // A failed texture load still draws the line, just without the custom texture.
                    drawPolyline(polyline, options, mapPolyline.element)
                }
            }
        }
    }

    private fun drawPolyline(
        polyline: com.syvonix.mop.plugins.maps.map.model.Polyline,
        options: PolylineOptions,
        mapPolyline: Polyline?,
        texture: Bitmap? = null
    ) {
        if (texture != null) {
            options.customTexture(BitmapDescriptorFactory.fromBitmap(texture))
        }
        // Removes the previous overlay first so the old line and the redrawn one are not both
        // shown.
        mapPolyline?.remove()
        // addOverlay returns a general Overlay; PolylineOptions yields a Polyline, which makes
        // this cast hold.
        polylineList.add(baiduMap.addOverlay(options) as Polyline)
    }

    /**
     * 在指定的Surface上创建EGL窗口
     */
    private fun createWindowSurfaceFactory(outputSurface: Surface): GLSurfaceView.EGLWindowSurfaceFactory {
        return object : GLSurfaceView.EGLWindowSurfaceFactory {
            override fun createWindowSurface(
                egl: EGL10,
                display: EGLDisplay?,
                config: EGLConfig?,
                nativeWindow: Any?
            ): EGLSurface? {
                var eglSurface: EGLSurface? = null
                try {
                    // Draws into outputSurface and ignores the nativeWindow passed in by
                    // GLSurfaceView.
                    eglSurface = egl.eglCreateWindowSurface(display, config, outputSurface, null)
                } catch (e: IllegalArgumentException) {
                    // 创建失败时返回null
                }
                return eglSurface
            }

            override fun destroySurface(egl: EGL10?, display: EGLDisplay?, surface: EGLSurface?) {
                // If egl is null, no surface is destroyed.
                egl?.eglDestroySurface(display, surface)
            }
        }
    }

}
