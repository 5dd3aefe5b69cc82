package com.huawei.fastapp.webapp.component.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.ErrorListener;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera base texture view.
 */

@TargetApi(21)
public abstract class CameraBaseTextureView extends TextureView {
    /**
     * Preview State.
     */
    public static final int STATE_OPENED = 1;

    /**
     * Preview State.
     */
    public static final int STATE_PREVIEW = 2;

    /**
     * Preview State.
     */
    public static final int STATE_WAITING = 3;

    /**
     * Applied screen rotation Angle of the camera image.
     */
    public static final int ROTATION_90 = 90;

    /**
     * Applied screen rotation Angle of the camera image.
     */
    public static final int ROTATION_180 = 180;

    /**
     * Applied screen rotation Angle of the camera image.
     */
    public static final int ROTATION_270 = 270;

    /**
     * Camera component debugging tag.
     */
    public static final String TAG = "CameraBaseTextureView";

    /**
     * Camera open timeout (millisecond).
     */
    public static final long CAMERA_OPEN_TIMEOUT_MS = 2500;

    /**
     * Preview State.
     */
    public static final int STATE_CLOSED = 0;

    /**
     * Image Processing Thread.
     */
    public HandlerThread imageThread;

    /**
     * Image processing Handler.
     */
    public Handler imageHandler;

    /**
     * Current state of the camera.
     */
    public volatile int state = STATE_CLOSED;

    /**
     * Camera preview view aspect ratio.
     */
    public int ratioWidth = 0;

    /**
     * Camera preview view aspect ratio.
     */
    public int ratioHeight = 0;

    /**
     * The Angle between the camera and the device direction.
     */
    public int sensorOrientation = -1;

    /**
     * Camera index value.
     */
    public int cameraNum = 0;

    /**
     * Actual control height.
     */
    public int measuredHeight = 0;

    /**
     * Actual control width.
     */
    public int measuredWidth = 0;

    /**
     * Camera ID.
     */
    public String cameraId = "0";

    /**
     * Camera errorCallback, which is used to defining how to handle exceptions.
     */
    public ErrorListener errorCallback;

    /**
     * Camera App Context.
     */
    public Context context = null;

    /**
     * Application-level information such as the screen size.
     */
    public WindowManager windowManager = null;

    /**
     * Thread handler on which the camera device callbacks run.
     */
    public Handler backgroundHandler = null;

    /**
     * Background thread of the camera device callbacks.
     */
    public HandlerThread backgroundThread = null;

    /**
     * A mutex to resource synchronization and the barrier.
     */
    public Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Camera manager.
     */
    public CameraManager cameraManager = null;

    /**
     * Camera device, which is associated with the camera ID.
     */
    public CameraDevice cameraDevice = null;

    /**
     * Camera video recorder, created when the camera is opened.
     */
    public MediaRecorder mediaRecorder;

    /**
     * Opens and releases the camera as the surface texture changes.
     */
    public final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
                                                      int width, int height) {
                    // Called once the surface exists. startCamera installs this listener only when
                    // the texture was not yet available, so this is the deferred open path and it
                    // uses the cameraNum current at that moment.
                    openCamera(width, height, cameraNum);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
                                                        int width, int height) {
                    // Only the transform is recomputed on a resize; the camera stays open with the
                    // outputs chosen when it was opened.
                    configureTransform(width, height);
                }

                /**
                 * Releases resources.
                 * @param surfaceTexture Surface_Texture
                 * @return boolean
                 */
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // The camera is closed first, then both handler threads are stopped; see
                    // releaseCamera.
                    releaseCamera();
                    // Returning true tells TextureView that it should release the SurfaceTexture
                    // itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }

            };

    /**
     * Callback for the state changes of the camera device.
     */
    public final CameraDevice.StateCallback stateCallback =
            new CameraDevice.StateCallback() {
                /**
                 * Releases the camera lock and sets the state to opened.
                 * @param cameraDevice CameraDevice
                 */
                @Override
                public void onOpened(@NonNull CameraDevice cameraDevice) {
                    // The permit taken in openCamera is returned here, in onDisconnected or in
                    // onError, so every outcome of an open attempt gives it back.
                    state = STATE_OPENED;
                    cameraOpenCloseLock.release();
                    // Assigned before createPreviewSession runs, so the field already holds the
                    // opened device while the session is set up.
                    CameraBaseTextureView.this.cameraDevice = cameraDevice;
                    createPreviewSession();
                }

                /**
                 * Releases the camera lock and closes the cameraDevice.
                 * @param cameraDevice CameraDevice
                 */
                @Override
                public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                    // Returns the open permit. The recorder created by openCamera belongs to this
                    // open attempt, so it is released along with the device.
                    cameraOpenCloseLock.release();
                    cameraDevice.close();
                    if (null != mediaRecorder) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    // Null means no open device for later calls.
                    CameraBaseTextureView.this.cameraDevice = null;
                }

                /**
                 * Notifies the error callback, releases the lock and closes the cameraDevice.
                 * @param cameraDevice CameraDevice
                 * @param error int
                 */
                @Override
                public void onError(@NonNull CameraDevice cameraDevice, int error) {
                    if (errorCallback != null) {
                        // The listener receives the CameraDevice.StateCallback error code before
                        // the cleanup below runs.
                        errorCallback.onError(error);
                    }
                    cameraOpenCloseLock.release();
                    cameraDevice.close();
                    CameraBaseTextureView.this.cameraDevice = null;
                    if (null != mediaRecorder) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                }

                /**
                 * Called when a camera device has been closed.
                 * @param camera CameraDevice
                 */
                @Override
                public void onClosed(@NonNull CameraDevice camera) {
                    // The recorder may already be null if onDisconnected or onError ran first, so
                    // release happens at most once.
                    if (null != mediaRecorder) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    super.onClosed(camera);
                }
            };

    /**
     * Initialize the managers.
     *
     * @param context Context of the APP
     */
    public CameraBaseTextureView(Context context) {
        super(context);
        // The managers are looked up once, at construction.
        initManagers(context);
    }

    /**
     * Releases resources.
     */
    public void releaseCamera() {
        closeCamera();
        stopBackgroundThread();
    }

    public final void initManagers(Context context) {
        this.context = context;
        // instanceof is false for null, so either field stays null when the service is missing or
        // has another type.
        if (this.context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (this.context.getSystemService(Context.CAMERA_SERVICE) instanceof CameraManager) {
            cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * openCamera passes the cameraId field to CameraManager right after this call, so any change
     * of id for the given index must be made here.
     */
    public abstract void setUpCameraOutputs(int width, int height, int cameraId);

    /**
     * Called on every open and on every surface size change.
     */
    public abstract void configureTransform(int viewWidth, int viewHeight);

    /**
     * Called by releaseCamera before the threads stop, and by restartCamera before the reopen is
     * posted.
     */
    public abstract void closeCamera();

    /**
     * Called from onOpened on the backgroundHandler thread, after cameraDevice has been set.
     */
    public abstract void createPreviewSession();

    /**
     * Open camera.
     *
     * @param width  width of the camera preview area
     * @param height height of the camera preview area
     */
    public void startCamera(int width, int height) {
        // Each call starts a new background thread and replaces the handler fields; releaseCamera
        // stops it.
        startBackgroundThread();
        // If the surface already exists, the camera opens now. Otherwise the listener opens it
        // when onSurfaceTextureAvailable fires.
        if (isAvailable()) {
            openCamera(width, height, cameraNum);
        } else {
            setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Opens the camera.
     *
     * @param width          camera preview width
     * @param height         camera preview height
     * @param specifiedCamera camera index
     */
    @SuppressLint("WrongConstant")
    public void openCamera(int width, int height, int specifiedCamera) {
        // Outputs and transform are set up before the open, so they are ready by the time onOpened
        // builds the session.
        setUpCameraOutputs(width, height, specifiedCamera);
        configureTransform(width, height);
        try {
            // The camera is opened only if the lock could be taken in time.
            if (!cameraOpenCloseLock.tryAcquire(CAMERA_OPEN_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return;
            }
            // Unless the result is PERMISSION_GRANTED, the method returns before creating a
            // recorder or opening the camera.
            int permission = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                cameraOpenCloseLock.release();
                return;
            }
            // A new recorder is made on each open; the device callbacks release it on disconnect,
            // error or close.
            mediaRecorder = new MediaRecorder();
            // stateCallback runs on backgroundHandler, so startCamera must have started the thread
            // first; with a null handler CameraManager uses the calling thread's looper.
            cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            // Opening failed; the camera stays closed.
            cameraOpenCloseLock.release();
            if (errorCallback != null) {
                errorCallback.onError(CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
            }
        } catch (InterruptedException e) {
            // Opening failed; the camera stays closed.
            Thread.currentThread().interrupt();
            if (errorCallback != null) {
                errorCallback.onError(CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
            }
        }

    }

    /**
     * Restart Camera.
     */
    public void restartCamera() {
        // The reopen is posted to the view's queue. It runs later on the UI thread and reads
        // getWidth, getHeight and cameraNum at that time.
        closeCamera();
        post(new Runnable() {
            @Override
            public void run() {
                openCamera(getWidth(), getHeight(), cameraNum);
            }
        });
    }

    /**
     * setAspectRatio.
     *
     * @param width  width
     * @param height height
     */
    public void setAspectRatio(int width, int height) {
        // The ratio is stored before layout is requested, so onMeasure reads the new values.
        ratioWidth = width;
        ratioHeight = height;
        // requestLayout must run on the UI thread; calls from other threads post it instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Starts the running thread.
     */
    public final void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        // getLooper waits until the started thread has created its looper, so the handler is bound
        // to a live looper.
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Stops the running threads.
     */
    public final void stopBackgroundThread() {
        // quitSafely lets messages already due run, pending callbacks are then dropped, and join
        // waits for the thread to end. If the wait is interrupted, the fields keep their
        // references.
        if (null != backgroundHandler) {
            backgroundThread.quitSafely();
            try {
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                // Interrupted while waiting for the thread to finish.
            }
        }
        // imageThread and imageHandler are set outside this class; they get the same teardown.
        if (null != imageHandler) {
            imageThread.quitSafely();
            try {
                imageHandler.removeCallbacksAndMessages(null);
                imageThread.join();
                imageThread = null;
                imageHandler = null;
            } catch (InterruptedException e) {
                // Interrupted while waiting for the thread to finish.
            }
        }
    }

    /**
     * Sets the camera width and height.
     *
     * @param widthMeasureSpec  camera preview area width
     * @param heightMeasureSpec camera preview area height
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero in either ratio field means no aspect ratio is set, so the full spec size is
        // used.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
            measuredHeight = height;
            measuredWidth = width;
        } else {
            // The result keeps the ratio while covering the whole spec area, so one side can
            // exceed the spec. Spec 1080x1920 with ratio 3:4 gives 1920*3/4 = 1440 > 1080, so the
            // view becomes 1440x1920. Spec 1920x1080 with ratio 4:3 gives 1920x1440. Integer
            // division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
                measuredHeight = height;
                measuredWidth = measuredHeight * ratioWidth / ratioHeight;
            } else {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
                measuredHeight = width * ratioHeight / ratioWidth;
                measuredWidth = width;
            }
        }
    }

    public void setCameraErrorCallback(ErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }
}
