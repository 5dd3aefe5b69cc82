/*
 * Hosts a camera2 preview on a TextureView and leaves device-specific setup to subclasses through
 * configureCamera, onSurfaceSizeChanged, onCameraOpened and closeCamera. setupCamera starts a
 * background HandlerThread. It then opens the camera at once if the surface exists, or later when
 * the surface listener reports it available. openCamera takes the single permit of cameraOpenLock
 * and asks CameraManager to open cameraId. The state callback gives that permit back when the
 * device opens, disconnects or fails. releaseCamera, called directly or when the surface is
 * destroyed, closes the camera and stops the handler threads, while onMeasure sizes the view from
 * the preview size that setPreviewSize stores.
 */
package com.huawei.ascf.components.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class CameraBaseTextureView extends TextureView {

    // camera state, set to 1 once the camera has been opened
    public volatile int mState = 0;

    /**
     * A zero in either preview dimension makes onMeasure just take the measure spec sizes.
     */
    public int previewWidth = 0;

    public int previewHeight = 0;

    /**
     * -1 means not yet known; CameraView fills in a default while it is still -1, before a photo
     * or a recording.
     */
    public int sensorOrientation = -1;

    /**
     * Index handed to configureCamera on each open; CameraView sets 0 for the back position and 1
     * for the front.
     */
    private int cameraNum = 0;

    protected HandlerThread decodeThread;

    protected Handler decodeHandler;

    protected MediaRecorder mediaRecorder;

    /**
     * Last size chosen by onMeasure, kept in step with setMeasuredDimension.
     */
    public int measureHeight = 0;

    public int measureWidth = 0;

    /**
     * Identifier passed to CameraManager.openCamera.
     */
    public String cameraId = "0";

    public Context mContext = null;

    public WindowManager wm = null;

    public Handler backgroundHandler = null;

    public HandlerThread backgroundThread = null;

    /**
     * One permit, taken by openCamera and given back either by a state callback or by openCamera
     * itself when it returns early or fails.
     */
    public Semaphore cameraOpenLock = new Semaphore(1);

    protected CameraManager manager = null;

    protected CameraDevice mCameraDevice = null;

    protected ICameraErrorCallback errorCallback = null;

    protected Handler mHandler = null;

    protected HandlerThread mHandleThread = null;

    public CameraBaseTextureView(Context context) {
        super(context);
        initServices(context);
    }

    /**
     * Each service is looked up and kept only if it has the expected type, so wm or manager stay
     * null otherwise.
     */
    private void initServices(final Context context) {
        mContext = context;
        if (mContext.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mContext.getSystemService(Context.CAMERA_SERVICE) instanceof CameraManager) {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        // The handler is bound to the new thread's looper, so camera callbacks delivered through
        // backgroundHandler run off the UI thread.
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Each thread pair is torn down only when its handler is set. The looper is told to quit after
     * pending messages, queued work is dropped, and the caller then blocks until the thread ends.
     * If a join is interrupted, the fields keep their old values.
     */
    private void stopBackgroundThreads() {
        if (backgroundHandler != null) {
            backgroundThread.quitSafely();
            try {
                AscfTrace.d("CameraBaseTextureView", "Begin remove mBackgroundThread handle callback message.");
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                AscfTrace.e("CameraBaseTextureView", "InterruptedException occured:" + e.getMessage());
            }
        }

        if (decodeHandler != null) {
            decodeThread.quitSafely();
            try {
                AscfTrace.d("CameraBaseTextureView", "Begin remove decode handle callback message.");
                decodeHandler.removeCallbacksAndMessages(null);
                decodeThread.join();
                decodeThread = null;
                decodeHandler = null;
            } catch (InterruptedException e) {
                AscfTrace.e("CameraBaseTextureView", "InterruptedException occured:" + e.getMessage());
            }
        }

        if (mHandler != null) {
            mHandleThread.quitSafely();
            try {
                AscfTrace.d("CameraBaseTextureView", "Begin remove frame handle callback message.");
                mHandler.removeCallbacksAndMessages(null);
                mHandleThread.join();
                mHandleThread = null;
                mHandler = null;
            } catch (InterruptedException e) {
                AscfTrace.e("CameraBaseTextureView", "InterruptedException occured:" + e.getMessage());
            }
        }
    }

    /**
     * Used by setupCamera when the texture is not yet available; returning true from
     * onSurfaceTextureDestroyed lets the TextureView release the SurfaceTexture itself.
     */
    protected final SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            onSurfaceSizeChanged(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            releaseCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }

    };

    protected final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        /**
         * camera open success callback
         *
         * @param cameraDevice camera device
         */
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // State is set before the permit is released and before mCameraDevice is stored, and
            // onCameraOpened runs only after the device is in place.
            mState = 1;
            cameraOpenLock.release();
            mCameraDevice = cameraDevice;
            onCameraOpened();
        }

        /**
         * camera disconnect callback
         *
         * @param cameraDevice camera device
         */
        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            // The device is closed and dropped here, along with any recorder created in
            // openCamera.
            cameraOpenLock.release();
            cameraDevice.close();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            mCameraDevice = null;
        }

        /**
         * camera error callback
         *
         * @param cameraDevice current calling device
         * @param i            error code
         */
        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            // The error code is reported to the listener first; then the permit, device and
            // recorder are released the same way as on disconnect.
            if (errorCallback != null) {
                errorCallback.onError(i);
            }
            cameraOpenLock.release();
            cameraDevice.close();
            mCameraDevice = null;
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            AscfTrace.e("CameraBaseTextureView", "onError  error code is" + i);
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            // The recorder created for this open is released once the device has fully closed.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            super.onClosed(camera);
        }

    };

    /**
     * Each call starts a new background thread before opening, since openCamera hands
     * backgroundHandler to CameraManager.
     */
    public void setupCamera(int width, int height) {
        startBackgroundThread();
        if (isAvailable()) {
            openCamera(width, height);
        } else {
            setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @SuppressLint("WrongConstant")
    public void openCamera(int width, int height) {

        // The subclass configures the chosen camera and preview for the given size before the open
        // request is made.
        configureCamera(width, height, cameraNum);
        onSurfaceSizeChanged(width, height);
        boolean locked = false;
        try {
            // Waits up to 2.5 seconds for an earlier open to finish; on timeout it only logs and
            // still goes on to the permission check and the open request.
            locked = cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS);
            if (!locked) {
                AscfTrace.e("CameraBaseTextureView", "Time out waiting to lock camera opening.");
            }
            // A result other than 0 means the camera permission is not granted, so the permit is
            // returned and nothing is opened.
            if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != 0) {
                if (locked) {
                    cameraOpenLock.release();
                }
                return;
            }
            // A fresh recorder is created for every open and released again by the state
            // callbacks.
            mediaRecorder = new MediaRecorder();
            // The outcome arrives asynchronously in mStateCallback, on the thread behind
            // backgroundHandler.
            manager.openCamera(cameraId, mStateCallback, backgroundHandler);
        } catch (CameraAccessException | InterruptedException e) {
            // Access or interrupt failures return the permit only if it was actually acquired.
            if (locked) {
                cameraOpenLock.release();
            }
            AscfTrace.e("CameraBaseTextureView", "Interrupted while trying to lock camera opening:" + e.getMessage());
        }
    }

    /**
     * Negative sizes are rejected with a log; zero is accepted and makes onMeasure fall back to
     * the spec size.
     */
    protected void setPreviewSize(int width, int height) {
        if (width >= 0 && height >= 0) {
            previewWidth = width;
            previewHeight = height;
            // requestLayout is called directly on the main thread and otherwise posted to it
            // through the view.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.requestLayout();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        CameraBaseTextureView.this.requestLayout();
                    }
                });
            }
        } else {
            AscfTrace.e("CameraBaseTextureView", "Size cannot be negative.");
        }
    }

    public int getCameraNum() {
        return cameraNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Without a preview size, the view simply takes the sizes it was offered.
        if (previewWidth == 0 || previewHeight == 0) {
            setMeasuredDimension(width, height);
            measureHeight = height;
            measureWidth = width;
            return;
        }

        // Keeps the preview aspect ratio and grows one side so the offered area is covered, using
        // integer division. For a 1920x1080 preview in a 1080x1920 spec, 1080 < 1920*1920/1080 =
        // 3413, so the view measures 3413x1920. For 640x480 in 1080x500, 1080 >= 666, so it
        // measures 1080x810.
        if (width < previewWidth * height / previewHeight) {
            setMeasuredDimension(previewWidth * height / previewHeight, height);
            measureHeight = height;
            measureWidth = previewWidth * measureHeight / previewHeight;
        } else {
            setMeasuredDimension(width, previewHeight * width / previewWidth);
            measureHeight = previewHeight * width / previewWidth;
            measureWidth = width;
        }
    }

    public abstract void configureCamera(int width, int height, int cameraNumIn);

    public abstract void onSurfaceSizeChanged(int width, int height);

    public abstract void onCameraOpened();

    public abstract void closeCamera();

    public void setCameraErrorCallback(ICameraErrorCallback callback) {
        errorCallback = callback;
    }

    public void setCameraNum(int cameraNumIn) {
        cameraNum = cameraNumIn;
    }

    /**
     * Closes through the subclass first, then stops the handler threads and drops their queued
     * messages.
     */
    public void releaseCamera() {
        closeCamera();
        stopBackgroundThreads();
    }

    /**
     * Reopening is posted to the view's message queue, so it runs after the current work, with the
     * view's width and height at that time and the current cameraNum.
     */
    public void restartCamera() {
        closeCamera();
        post(new Runnable() {
            @Override
            public void run() {
                openCamera(getWidth(), getHeight());
            }
        });
    }
}
