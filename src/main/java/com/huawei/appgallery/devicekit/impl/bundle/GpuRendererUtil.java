/*
 * A GLSurfaceView renderer that is used only to read GPU details once the GL surface exists. On
 * the GL thread, onSurfaceCreated hands the extension string to DeviceGlExtensions and copies the
 * renderer, vendor and version strings into the GPUInfo obtained from IDevice. It then posts a
 * runnable to the main looper that hides the view, because view visibility has to be changed on
 * the UI thread. The resize and frame callbacks do nothing.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.appgallery.devicekit.api.bean.GPUInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Gpu 渲染工具类。
 *
 */
public class GpuRendererUtil implements GLSurfaceView.Renderer {
    private GLSurfaceView glSurfaceView;

    public GpuRendererUtil(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        String extension = gl10.glGetString(GL10.GL_EXTENSIONS);
        DeviceGlExtensions.generateDeviceGlExtensions(extension);
        saveGpuInfo(gl10);

        Runnable runnable = new GLSurfaceViewGoneRunnable(glSurfaceView);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private void saveGpuInfo(GL10 gl10) {
        // The IDevice is created through HmfUtils under the name DeviceKit. Its GPUInfo is updated
        // in place, and this method returns nothing.
        IDevice iDevice = HmfUtils.create("DeviceKit", IDevice.class);
        GPUInfo gpuInfo = iDevice.getGPUInfo();
        gpuInfo.setGlRenderer(gl10.glGetString(GL10.GL_RENDERER));
        gpuInfo.setGlVendor(gl10.glGetString(GL10.GL_VENDOR));
        gpuInfo.setGlVersion(gl10.glGetString(GL10.GL_VERSION));

    }

    /**
     * Static, so it keeps only the view it is given and does not hold the renderer.
     */
    public static class GLSurfaceViewGoneRunnable implements Runnable {
        private GLSurfaceView glSurfaceView;
        public GLSurfaceViewGoneRunnable(GLSurfaceView glSurfaceView) {
            this.glSurfaceView = glSurfaceView;
        }

        @Override
        public void run() {
            glSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
    }
}
