/*
 * Attaches a GpuRendererUtil renderer to a caller's GLSurfaceView after checking that the view and
 * its holder exist, setting a translucent RGBA surface drawn on top; failures are logged, not
 * thrown.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.huawei.appgallery.devicekit.impl.bundle.GpuRendererUtil;
import com.huawei.fastapp.FastAppLogger;

public class GetGpuInfo {
    private static final String TAG = "GetGpuInfo";

    public void getGpuInfo(GLSurfaceView glSurfaceView) {
        if (glSurfaceView == null || glSurfaceView.getHolder() == null) {
            FastAppLogger.f("GetGpuInfo", "glSurfaceView is null or glSurfaceView.getHolder() is null");
            return;
        }
        try {
            GpuRendererUtil gpuRendererUtil = new GpuRendererUtil(glSurfaceView);
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // 8-bit RGBA, 16-bit depth, no stencil; this must precede setRenderer, since
            // GLSurfaceView rejects config changes afterwards.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.setZOrderOnTop(true);
            glSurfaceView.setRenderer(gpuRendererUtil);
        } catch (Exception e) {
            FastAppLogger.i("GetGpuInfo", "catch an exception in GetGpuInfo");
        }
    }
}
