/*
 * A FrameLayout that holds a CameraSurfacePreview and starts the SenseCamera preview once both a
 * camera has been set and the surface exists, whichever happens last. setCamera marks a start as
 * pending and tries it, and SurfaceCallback.surfaceCreated records the surface and tries again.
 * startPreviewIfReady clears the pending flag after a successful start. Start failures during
 * surface creation go to the StartListener, while setCamera passes them on to its caller.
 */
package com.huawei.fastapp.api.biometriverify.livedetect.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * 相机预览类
 *
 */
public class SenseCameraPreview extends FrameLayout {

    public static final String TAG = "SenseCameraPreview";

    public SurfaceView surfaceView;

    /**
     * Cleared after the preview starts, so a recreated surface does not restart the preview unless
     * setCamera is called again.
     */
    public boolean startPending = false;

    public boolean surfaceCreated = false;

    public SenseCamera camera;
    public StartListener startListener;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new CameraSurfacePreview(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The flag is set before the start attempt so that startPreviewIfReady sees the
            // surface. Exceptions are sent to the listener, and they are dropped if no listener is
            // set.
            surfaceCreated = true;
            try {
                startPreviewIfReady();
            } catch (Exception exception) {
                if (startListener != null) {
                    startListener.onFail();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // After this, a setCamera call only marks the start as pending until the surface is
            // created again.
            surfaceCreated = false;
        }
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        // The camera field is set to null, so a second call does nothing.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void setCamera(SenseCamera c)
            throws IOException, RuntimeException {
        // A null camera stops the current one without releasing it, and the field is then set to
        // null.
        if (c == null) {
            stopCamera();
        }
        this.camera = c;
        if (c != null) {
            startPending = true;
            startPreviewIfReady();
        }
    }

    public final void startPreviewIfReady() throws IOException, RuntimeException {
        if (startPending && surfaceCreated) {
            camera.startPreview(surfaceView.getHolder());
            requestLayout();
            // The flag is cleared only after startPreview returns. If it throws, the start stays
            // pending and is tried again on the next surfaceCreated.
            startPending = false;
        }
    }

    /**
     * 停止预览
     */
    public void stopCamera() {
        // This only stops the camera. releaseCamera must be called separately to free it.
        if (camera != null) {
            camera.stop();
        }
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    /**
     * 相机监听器
     */
    public interface StartListener {
        /**
         * 相机启动失败
         */
        void onFail();
    }
}
