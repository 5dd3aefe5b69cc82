/*
 * Runs a camera2 preview on a texture view and uses it for three jobs: still JPEG capture, barcode
 * scanning of YUV frames, and MP4 recording with a JPEG thumbnail. setUpCameraOutputs picks a
 * capture size and a preview size and builds the ImageReader. createPreviewSession then opens a
 * session over the preview and reader surfaces, and sessionStateCallback starts the repeating
 * request from the shared requestBuilder. The inherited state value links the capture steps:
 * takePicture moves it from 2 to 3, and captureCallback waits for focus, exposure and white
 * balance, fires captureStillPicture for each pending tap and returns it to 2. startRecording
 * swaps in a session that feeds the MediaRecorder surface, and stopRecording reports the file
 * paths to the stored and given JS callbacks before rebuilding the preview session.
 */
package com.huawei.fastapp.webapp.component.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.AudioFocusController;
import com.huawei.fastapp.CameraCaptureCallback;
import com.huawei.fastapp.CloseUtils;
import com.huawei.fastapp.DateUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.HmsScanHelper;
import com.huawei.fastapp.ImageSaver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.SizeAreaComparator;
import com.huawei.fastapp.WindowMetricsHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads and writes base-class fields directly, among them state, cameraDevice, cameraManager,
 * backgroundHandler, imageHandler, imageThread, mediaRecorder, sensorOrientation and
 * cameraOpenCloseLock.
 */
public class CameraTextureView extends CameraBaseTextureView {
    public static final String TAG = "CameraTextureView";

    public static final String MP4_DIR_NAME = "Mp4";

    /**
     * Used by isIdleLongEnough: one second after takePicture stamps lastTouchTime, a still capture
     * goes ahead even if 3A has not converged.
     */
    public static final long ONE_SECOND_MS = 1000L;

    /**
     * Given to MediaRecorder.setMaxDuration; hitting the 30-second limit makes the info listener
     * call stopRecording with isTimeout set.
     */
    public static final int MAX_RECORD_DURATION_MS = 30000;

    public static final String INVALID_PATH_MESSAGE = "invalid file path";

    public static final String NO_VALID_DATA_MESSAGE = "no valid audio/video data has been received";

    /**
     * The four flash mode strings are matched by applyFlashMode, applyStillFlashMode and
     * setFlashMode; the switch-based methods treat any other string as auto flash.
     */
    public static final String AUTO_MODE = "auto";

    public static final String ON_MODE = "on";

    public static final String OFF_MODE = "off";

    public static final String TORCH_MODE = "torch";

    // 屏幕max尺寸
    public static final int MAX_PREVIEW_WIDTH = 1920;

    /**
     * setUpCameraOutputs caps the display bounds with this pair: 1920 by 1080 in landscape,
     * swapped to 1080 by 1920 in portrait.
     */
    public static final int MAX_PREVIEW_HEIGHT = 1080;

    /**
     * Shared by the still request's JPEG_QUALITY key, the NV21 to JPEG step before scanning and
     * the thumbnail write; 100 is the top of the 0 to 100 scale.
     */
    public static final int JPEG_QUALITY = 100;

    public static final int VIDEO_BIT_RATE = 3000000;

    public static final int VIDEO_FRAME_RATE = 30;

    public static final SparseIntArray SENSOR_TO_DEGREES_MAP = new SparseIntArray();

    public static final SparseIntArray SENSOR_TO_DEGREES_REVERSE_MAP = new SparseIntArray();

    /**
     * Maps HmsScan type ids to the names reported under "type" in scan results; an id with no
     * entry gives null from get.
     */
    public static final SparseArray<String> SCAN_TYPE_NAMES = new SparseArray<>();

    static {
        SCAN_TYPE_NAMES.append(HmsScanBase.QRCODE_SCAN_TYPE, "QR_CODE");
        SCAN_TYPE_NAMES.append(HmsScanBase.AZTEC_SCAN_TYPE, "AZTEC");
        SCAN_TYPE_NAMES.append(HmsScanBase.DATAMATRIX_SCAN_TYPE, "DATA_MATRIX");
        SCAN_TYPE_NAMES.append(HmsScanBase.PDF417_SCAN_TYPE, "PDF_417");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODE39_SCAN_TYPE, "CODE_39");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODE93_SCAN_TYPE, "CODE_93");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODE128_SCAN_TYPE, "CODE_128");
        SCAN_TYPE_NAMES.append(HmsScanBase.EAN13_SCAN_TYPE, "EAN_13");
        SCAN_TYPE_NAMES.append(HmsScanBase.EAN8_SCAN_TYPE, "EAN_8");
        SCAN_TYPE_NAMES.append(HmsScanBase.ITF14_SCAN_TYPE, "ITF");
        SCAN_TYPE_NAMES.append(HmsScanBase.UPCCODE_A_SCAN_TYPE, "UPC_A");
        SCAN_TYPE_NAMES.append(HmsScanBase.UPCCODE_E_SCAN_TYPE, "UPC_E");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODABAR_SCAN_TYPE, "CODABAR");
        // Keyed by display rotation (Surface.ROTATION_0 to ROTATION_3), giving degrees for
        // MediaRecorder.setOrientationHint. The reverse map, for sensors at 270, is turned by 180.
        SENSOR_TO_DEGREES_MAP.append(0, 90);
        SENSOR_TO_DEGREES_MAP.append(1, 0);
        SENSOR_TO_DEGREES_MAP.append(2, 270);
        SENSOR_TO_DEGREES_MAP.append(3, 180);
        SENSOR_TO_DEGREES_REVERSE_MAP.append(0, 270);
        SENSOR_TO_DEGREES_REVERSE_MAP.append(1, 180);
        SENSOR_TO_DEGREES_REVERSE_MAP.append(2, 90);
        SENSOR_TO_DEGREES_REVERSE_MAP.append(3, 0);
    }

    /**
     * getScanMode decides whether the reader yields YUV frames for decoding or JPEG stills, and
     * whether the session uses the scan 3A settings; notifyComponent receives decoded results.
     * Several methods call it without a null check, so the three-argument constructor must supply
     * it.
     */
    public CameraCaptureCallback scanCallback;

    /**
     * Set from SystemClock.elapsedRealtime by updateLastTouchTime when takePicture sends its
     * triggers; isIdleLongEnough measures from it.
     */
    public long lastTouchTime;

    /**
     * Cleared at the start of closeCamera and set again once a session's repeating request is
     * running.
     */
    public boolean sessionReady = true;

    /**
     * Each available image becomes an ImageSaver posted to backgroundHandler and handed this view,
     * scanCallback and imageHandler, so reading and saving or decoding happen off the caller's
     * thread. setupImageReader registers it on every new reader.
     */
    public final ImageReader.OnImageAvailableListener onImageAvailableListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    backgroundHandler.post(new ImageSaver(reader, sdkInstance, getCameraTextureView(),
                            scanCallback, imageHandler));
                }
            };

    /**
     * The one mutable builder behind the current repeating request, made from TEMPLATE_PREVIEW by
     * createPreviewSession or TEMPLATE_RECORD by startRecording. lockFocus, takePicture,
     * cancelAutoFocus, resumePreview, applyFlashMode and setFlashMode all change it, so a key set
     * by one stays in every later build until another overwrites it.
     */
    public CaptureRequest.Builder requestBuilder = null;

    /**
     * Counts takePicture calls not yet served. processResult drains it with one
     * captureStillPicture per count, so three taps during one 3A wait give three still captures.
     */
    public int pendingCaptureCount = 0;

    /**
     * Holds at most two images, in JPEG in photo mode or YUV_420_888 in scan mode; its surface is
     * part of the preview session but only joins requests through lockFocus and
     * captureStillPicture.
     */
    public ImageReader imageReader = null;

    /**
     * Holds the camera's SENSOR_ORIENTATION in degrees. isSwapDimensions compares it with the
     * inherited sensorOrientation, and prepareMediaRecorder tests it for 270 and 90.
     */
    public int sensorOrientation2 = 0;

    /**
     * Read from FLASH_INFO_AVAILABLE in configureOutputs, with a missing value read as false;
     * applyFlashMode and applyStillFlashMode do nothing while it is false.
     */
    public boolean flashAvailable = false;

    /**
     * Recomputed each time setup3AControlsLocked runs; when true, takePicture sends no AF trigger,
     * cancelAutoFocus returns early and processResult treats focus as ready.
     */
    public boolean fixedFocus = false;

    /**
     * One of the four mode strings; kept even while no session exists, so the next session setup
     * applies it through applyFlashMode.
     */
    public String flashMode = AUTO_MODE;

    /**
     * Set only after the recording session's repeating request starts and the recorder has
     * started; stopRecording returns at once while it is false, so a second stop does nothing.
     */
    public boolean recording = false;

    /**
     * Only a FastSDKInstance yields file paths; with any other instance getCameraRecordPath and
     * extractThumbnail return null and toLocalPath returns an empty string.
     */
    public QASDKInstance sdkInstance = null;

    /**
     * Set by prepareMediaRecorder and cleared by stopRecording after the result has been sent.
     */
    public String videoPath = null;

    /**
     * Chosen in configureOutputs; it sizes the texture buffer, the recorder's video size and the
     * transform in configureTransform, so those must run after setUpCameraOutputs.
     */
    public Size previewSize = null;

    /**
     * Tags successive still requests 0, 1, 2 and so on; getAndIncrement keeps values distinct
     * across threads.
     */
    public final AtomicInteger requestTagCounter = new AtomicInteger();

    /**
     * Assigned only after a repeating request has been submitted; while it is null, lockFocus,
     * captureStillPicture, cancelAutoFocus and resumePreview return early.
     */
    public CameraCaptureSession captureSession = null;

    /**
     * Loaded in setUpCameraOutputs and read by setup3AControlsLocked, isLegacyHardware and
     * configureOutputs, which need it to be set first.
     */
    public CameraCharacteristics cameraCharacteristics = null;

    /**
     * Set only by the three-argument constructor; setUpCameraOutputs returns early while it is
     * null.
     */
    public Context viewContext = null;

    /**
     * Wall-clock time of the last scan-mode focus trigger; with the 1500 ms check in processResult
     * it allows at most one lockFocus per 1.5 seconds.
     */
    public long lastAfTime = 0L;

    /**
     * Stored by startRecording and invoked by stopRecording, which lets a timeout stop still
     * report to the caller that started the recording.
     */
    public JSCallback pendingJsCallback = null;

    /**
     * Triggers periodic autofocus while scanning and waits for AF/AE/AWB convergence before still capture.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Runs for each partial and full result. In state 3 it waits until AF is locked, unless
        // the lens has fixed focus, and, off legacy hardware, until AE and AWB have converged. A
        // result lacking any of those keys returns before the one-second fallback is checked.
        // Example: takePicture at elapsed 5000 ms; results with AE still searching keep waiting; a
        // result arriving at 6001 ms passes isIdleLongEnough and the queued captures are sent.
        public final void processResult(CaptureResult result) {
            int currentState = state;
            // 2: preview, 3: waiting for 3A before still capture
            if (currentState == 2) {
                // lockFocus stops the repeating request and sends one AF-trigger capture whose
                // completion restarts preview through resumePreview.
                if (scanCallback.getScanMode() && System.currentTimeMillis() - lastAfTime > 1500L) {
                    lockFocus();
                    lastAfTime = System.currentTimeMillis();
                }
            } else if (currentState == 3) {
                boolean ready;
                if (!fixedFocus) {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        return;
                    }
                    // Either locked state counts, so a lens that failed to focus still lets the
                    // capture go ahead.
                    ready = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                            || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED;
                } else {
                    ready = true;
                }

                // On legacy hardware only the focus check applies; takePicture also skips the
                // precapture trigger there.
                if (!isLegacyHardware()) {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    Integer awbState = result.get(CaptureResult.CONTROL_AWB_STATE);
                    if (aeState == null || awbState == null) {
                        return;
                    }
                    ready = ready && aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED
                            && awbState == CaptureResult.CONTROL_AWB_STATE_CONVERGED;
                }

                // Capture anyway once enough time has passed since the trigger.
                if ((ready || isIdleLongEnough()) && pendingCaptureCount > 0) {
                    // Every queued tap gets its own request, and state returns to 2 only after all
                    // are sent, so a new takePicture can start the next round.
                    while (pendingCaptureCount > 0) {
                        captureStillPicture();
                        pendingCaptureCount--;
                    }
                    state = 2;
                }
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
            @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // Full and partial results both go through processResult, so a capture may be sent
            // from a partial result.
            processResult(result);
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session,
            @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            processResult(partialResult);
        }
    };

    /**
     * State callback for repeating capture session built from current surfaces.
     */
    public CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) { }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // The camera was closed before configuration finished; returning leaves captureSession
            // null.
            if (cameraDevice == null) {
                return;
            }
            try {
                // Scan mode sets continuous-picture AF and auto-flash AE without checking device
                // support and does not apply flashMode; photo mode picks modes by capability and
                // then applies flashMode.
                if (scanCallback.getScanMode()) {
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                } else {
                    setup3AControlsLocked(requestBuilder);
                    requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                    applyFlashMode();
                }
                session.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                state = 2;
                sessionReady = true;
            } catch (CameraAccessException | IllegalStateException e) {
                e.getMessage();
                return;
            }
            captureSession = session;
        }
    };

    /**
     * 构建CameraTextureView
     *
     * @param context         context
     * @param sdkInstance     sdk
     * @param scanCallback    扫码回调
     */
    public CameraTextureView(Context context, QASDKInstance sdkInstance, CameraCaptureCallback scanCallback) {
        // Chains to the one-argument constructor so the base view is set up before the context,
        // SDK instance and scan callback are stored.
        this(context);
        this.viewContext = context;
        this.sdkInstance = sdkInstance;
        this.scanCallback = scanCallback;
    }

    public CameraTextureView(Context context) {
        super(context);
    }

    /**
     * 判断 array中是否有 value
     *
     * @param array array
     * @param value value
     * @return 是否存在
     */
    public static boolean containsValue(int[] array, int value) {
        // A null array, as from a characteristic the device does not report, counts as not
        // containing the value.
        if (array == null) {
            return false;
        }
        for (int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Choose the largest JPEG output size matching the target aspect ratio.
     */
    public static Size chooseCaptureSize(StreamConfigurationMap map, Context context, float targetRatio) {
        // Keeps sizes whose width-to-height relation equals targetRatio either way round, within
        // 1e-6. Example targetRatio 0.75: 4000 by 3000 passes because 4000 * 0.75 equals its
        // height 3000. Among matches the largest area wins; with no match the first reported JPEG
        // size is returned.
        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        List<Size> options = new ArrayList<>();

        for (Size size: sizes) {
            if ((Math.abs(size.getHeight() * targetRatio - size.getWidth()) < 1e-6)
                || (Math.abs(size.getWidth() * targetRatio - size.getHeight()) < 1e-6)) {
                options.add(size);
            }
        }

        if (options.size() > 0) {
            return Collections.max(options, new SizeAreaComparator());
        } else {
            return sizes[0];
        }
    }

    /**
     * 屏幕高度
     *
     * @param context 上下文
     * @return 高度
     */
    public static int getScreenHeight(Context context) {
        return WindowMetricsHelper.getScreenMetrics(context).getHeight();
    }

    /**
     * 屏幕宽度
     *
     * @param context 上下文
     * @return 宽度
     */
    public static int getScreenWidth(Context context) {
        return WindowMetricsHelper.getScreenMetrics(context).getWidth();
    }

    /**
     * Returns the supported JPEG ratio nearest wakeUpRatio, measured as width over height in
     * landscape and height over width otherwise, starting from the first size's height over width.
     * Example in portrait with target 2.0: 4000 by 3000 gives 0.75 and 1920 by 1080 gives 0.5625;
     * the distances are 1.25 and 1.4375, so 0.75 is returned. Ties keep the earlier value because
     * the test is strict.
     */
    public static Float chooseAspectRatio(StreamConfigurationMap map, Context context, float wakeUpRatio) {
        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        int resOrientation = context.getResources().getConfiguration().orientation;
        float ratio = (float) sizes[0].getHeight() / (float) sizes[0].getWidth();
        for (Size size: sizes) {
            float curRatio = resOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? (float) size.getWidth() / (float) size.getHeight()
                : (float) size.getHeight() / (float) size.getWidth();
            if (Math.abs(wakeUpRatio - ratio) > Math.abs(wakeUpRatio - curRatio)) {
                ratio = curRatio;
            }
        }
        return ratio;
    }

    /**
     * Prefers the smallest size that covers the view, then the largest one that falls short, then
     * the first listed choice.
     */
    public static Size chooseBestSize(List<Size> bigEnough, List<Size> notBigEnough, Size[] choices) {
        Size res;
        if (bigEnough.size() > 0) {
            res = Collections.min(bigEnough, new SizeAreaComparator());
        } else if (notBigEnough.size() > 0) {
            res = Collections.max(notBigEnough, new SizeAreaComparator());
        } else {
            res = choices[0];
        }
        return res;
    }

    /**
     * True when the view matches either of two screen-size sources; setUpCameraOutputs then takes
     * the screen's ratio instead of the view's.
     */
    public static boolean isFullScreenSize(Context context, int height, int width) {
        return ((QAViewUtils.getScreenHeight() == height) && (CameraView.getScreenWidth() == width))
                || ((getScreenHeight(context) == height) && (getScreenWidth(context) == width));
    }

    /**
     * Checks if the size fits into the limits.
     *
     * @param maxWidth the limiting width
     * @param maxHeight the limiting height
     * @param width the aspectRatio width
     * @param height the aspectRatio height
     * @param size the candidate size
     * @return the candidate size is fit into the limits
     */
    public static boolean fitsSize(int maxWidth, int maxHeight, int width, int height, Size size) {
        // The ratio test uses integer division, which truncates. Example width 4, height 3, size
        // 1440 by 1080: 1440 * 3 / 4 is 1080, so with limits of at least 1440 by 1080 it fits.
        return size.getWidth() <= maxWidth && size.getHeight() <= maxHeight
            && size.getHeight() == size.getWidth() * height / width;
    }

    /**
     * The ratio comes from previewSize, which configureOutputs fills with the capture size, so the
     * preview keeps the photo's aspect ratio. In portrait each candidate's width and height are
     * swapped before comparing with the view and the limits. Example portrait, capture 4000 by
     * 3000, view 1080 by 2000, limits 1080 by 1920: 1440 by 1080 matches since 1080 * 4000 / 3000
     * is 1440, but its 1440 side falls short of 2000, so it goes to notBigEnough.
     */
    public static Size chooseOptimalSize(Size[] captureSizes, int width, int height, int maxWidth, int maxHeight,
            Size previewSize, int resOrientation) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = previewSize.getWidth();
        int h = previewSize.getHeight();
        for (Size optional : captureSizes) {
            if (resOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (fitsSize(maxWidth, maxHeight, w, h, optional)) {
                    if (optional.getWidth() >= width && optional.getHeight() >= height) {
                        bigEnough.add(optional);
                    } else {
                        notBigEnough.add(optional);
                    }
                }
            } else if (optional.getHeight() <= maxWidth && optional.getWidth() <= maxHeight
                    && optional.getWidth() == optional.getHeight() * w / h) {
                if (optional.getHeight() >= width && optional.getWidth() >= height) {
                    bigEnough.add(optional);
                } else {
                    notBigEnough.add(optional);
                }
            }
        }
        return chooseBestSize(bigEnough, notBigEnough, captureSizes);
    }

    /**
     * Builds the file path for a new video recording.
     *
     * @return The path
     */
    private String getCameraRecordPath() {
        // Builds external files dir/fastappEngine/package name/Mp4/Mp4_yyyyMMdd_HHmmss.mp4,
        // creating folders as needed. Returns null when there is no external files dir, the
        // instance is not a FastSDKInstance, folders cannot be made or the canonical path fails.
        // Names have one-second resolution, so two recordings in the same second share a name.
        File fileDir = getContext().getExternalFilesDir(null);
        String filePath = (fileDir != null) ? fileDir.getPath() + File.separator + "fastappEngine" : null;
        if (filePath == null) {
            return null;
        }

        File videoDir = null;
        if (sdkInstance instanceof FastSDKInstance) {
            videoDir = new File(filePath, ((FastSDKInstance) sdkInstance).getPackageInfo().getPackageName()
                    + File.separator + MP4_DIR_NAME);
        }

        if (videoDir == null) {
            return null;
        }

        if (!videoDir.exists() && !videoDir.mkdirs()) {
            return null;
        }
        String fileName = DateUtils.getCurrentDate("'Mp4'_yyyyMMdd_HHmmss", Locale.getDefault()) + ".mp4";
        File file = new File(videoDir.getPath(), fileName);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.toString();
            return null;
        }
    }

    /**
     * Second-resolution name without extension; extractThumbnail adds .jpg.
     */
    private String getPhotoFileName() {
        return DateUtils.getCurrentDate("'Img'_yyyyMMdd_HHmmss", Locale.getDefault());
    }

    /**
     * Swallows release failures so each early return in extractThumbnail can still finish.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Unlike applyFlashMode, auto and unrecognized modes leave the AE mode set by
     * setup3AControlsLocked in place; off and torch use plain AE with the flash unit set, and on
     * uses always-flash.
     */
    private void applyStillFlashMode(CaptureRequest.Builder builder) {
        if (!flashAvailable) {
            return;
        }
        if (OFF_MODE.equals(flashMode) || TORCH_MODE.equals(flashMode)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE, OFF_MODE.equals(flashMode)
                    ? CaptureRequest.FLASH_MODE_OFF : CaptureRequest.FLASH_MODE_TORCH);
        } else if (ON_MODE.equals(flashMode)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        }
    }

    /**
     * Besides setting modes it updates fixedFocus as a side effect. AF mode is left untouched for
     * a fixed-focus lens, AE falls back to plain on without auto-flash support, and AWB is set
     * only when auto is listed.
     */
    private void setup3AControlsLocked(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

        // A missing or zero minimum focus distance means a fixed-focus lens.
        Float minFocusDistance = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        fixedFocus = minFocusDistance == null || minFocusDistance == 0.0F;

        if (!fixedFocus) {
            if (containsValue(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        if (containsValue(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        if (containsValue(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * Adds the reader surface to requestBuilder before the capture, so in scan mode the AF-trigger
     * frame also reaches the reader and its decoder. The repeating request is stopped first so the
     * single trigger capture is not mixed with preview frames; resumePreview removes the reader
     * surface and restarts it.
     */
    public final void lockFocus() {
        if (null == captureSession) {
            return;
        }

        try {
            // This is how to tell the camera to lock focus.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_START);
            requestBuilder.addTarget(imageReader.getSurface());
            CameraCaptureSession.CaptureCallback afCaptureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    resumePreview();
                }
            };

            captureSession.stopRepeating();
            captureSession.capture(requestBuilder.build(), afCaptureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.toString();
        }
    }

    /**
     * Builds a fresh still-capture request aimed only at the image reader, so its 3A modes come
     * from setup3AControlsLocked and flashMode rather than the preview builder. Each request gets
     * the next tag value, and its completion unlocks focus.
     */
    public final void captureStillPicture() {
        try {
            if (captureSession == null) {
                return;
            }
            final CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The still request targets only the reader surface, while preview frames keep coming
            // from the repeating request.
            captureBuilder.addTarget(imageReader.getSurface());

            // Use the same AE and AF modes as the preview.
            setup3AControlsLocked(captureBuilder);
            applyStillFlashMode(captureBuilder);

            // orientation
            captureBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) JPEG_QUALITY);
            // Uses the base class's sensorOrientation as the JPEG rotation; closeCamera resets
            // that value to -1.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);

            captureBuilder.setTag(requestTagCounter.getAndIncrement());
            CaptureRequest request = captureBuilder.build();
            CameraCaptureSession.CaptureCallback stillCaptureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest req, @NonNull TotalCaptureResult res) {
                    // Completing the still releases the focus lock through cancelAutoFocus on the
                    // shared preview builder.
                    cancelAutoFocus();
                }
            };
            captureSession.capture(request, stillCaptureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.getMessage();
        }
    }

    /**
     * Closing first lets createPreviewSession and startRecording replace the session; the field is
     * nulled so capture methods stop using it.
     */
    public final void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * imageData must be NV21 of width * height * 3 / 2 bytes, for example 460800 bytes at 640 by
     * 480. The frame goes through an in-memory JPEG at quality 100 and is decoded back; running
     * out of memory while decoding gives null.
     */
    public final Bitmap yuvToBitmap(int width, int height, byte[] imageData) {
        YuvImage yuvImage;
        yuvImage = new YuvImage(imageData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, byteArrayOutputStream);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0,
                byteArrayOutputStream.toByteArray().length);
        } catch (OutOfMemoryError e) { // catch OOM, in case out of memory
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns null on any exception or memory error, including a null bitmap from yuvToBitmap
     * reaching isRecycled. The bitmap is recycled once the decoder returns.
     */
    public final HmsScan[] decodeHmsScans(int width, int height, byte[] imageData) {
        try {
            Bitmap bitmap = yuvToBitmap(width, height, imageData);
            // 8191: all supported scan types
            HmsScanAnalyzerOptions options =
                    new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(8191)
                            .setPhotoMode(false).create();
            HmsScan[] hmsScans = HmsScanHelper.decodeBitmap(sdkInstance.getContext(), bitmap, options);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return hmsScans;
        } catch (OutOfMemoryError | Exception error) {
            new StringBuilder("out of memory exception.").append(error.toString());
            return null;
        }
    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is
     * finished.
     */
    public final void cancelAutoFocus() {
        // Sends one capture carrying the AF cancel trigger, then sets the builder's trigger to
        // idle so later builds do not cancel again. Returns early for a fixed-focus lens, no
        // session or no builder.
        try {
            // Reset the auto-focus trigger
            if (fixedFocus || captureSession == null || requestBuilder == null) {
                return;
            }
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);

            // After this, the camera will go back to the normal state of preview.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            e.getMessage();
        }
    }

    /**
     * Converts through the native bridge of a FastSDKInstance; any other instance gives an empty
     * string.
     */
    public final String toLocalPath(String filePath) {
        if (sdkInstance instanceof FastSDKInstance) {
            // Get the file path.
            return FileUtils2.toInternalUri(((FastSDKInstance) sdkInstance).getNativeBridge(), filePath);
        }
        return "";
    }

    /**
     * Saves the first frame of the video as a thumbnail.
     *
     * @return temp file path
     */
    public final String extractThumbnail(String videoPath) {
        // Writes to external files dir/fastappEngine/package name/Img/Img_yyyyMMdd_HHmmss.jpg. The
        // frame is read on the calling thread and the retriever released, but the JPEG is written
        // on an executor, so the returned path can be handed out before the file is complete.
        // Returns null in the same cases as getCameraRecordPath.
        new StringBuilder("getTempThumbPath :").append(videoPath);
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        mMediaMetadataRetriever.setDataSource(videoPath);

        String path = null;
        File fileDir = sdkInstance.getContext().getExternalFilesDir(null);
        File file = null;
        path = (fileDir != null) ? fileDir.getPath() + File.separator + "fastappEngine" : null;
        if (path == null) {
            releaseRetriever(mMediaMetadataRetriever);
            return null;
        }
        if (sdkInstance instanceof FastSDKInstance) {
            file = new File(path, ((FastSDKInstance) sdkInstance).getPackageInfo().getPackageName()
                    + File.separator + "Img");
        }

        if (file == null) {
            releaseRetriever(mMediaMetadataRetriever);
            return null;
        }

        if (!file.exists() && !file.mkdirs()) {
            releaseRetriever(mMediaMetadataRetriever);
            return null;
        }

        String saveName = file.getPath() + "/" + getPhotoFileName() + ".jpg";
        File imageFile = new File(saveName);

        final Bitmap frame = mMediaMetadataRetriever.getFrameAtTime();
        releaseRetriever(mMediaMetadataRetriever);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile);
                    frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                    new StringBuilder("Compress jpeg failed:").append(ex.toString());
                } finally {
                    CloseUtils.closeQuietly(out);
                }
            }
        });
        try {
            path = toLocalPath(imageFile.getCanonicalPath());
        } catch (IOException e) {
            e.toString();
            path = null;
        }
        return path;
    }

    /**
     * Example: lastTouchTime 5000 and elapsed time 6001 give 1001, which is over 1000, so true; at
     * exactly 6000 it is still false.
     */
    public final boolean isIdleLongEnough() {
        return SystemClock.elapsedRealtime() - lastTouchTime > ONE_SECOND_MS;
    }

    /**
     * Closes any earlier reader first. In scan mode it also starts a new DecodeThread and its
     * handler on every call; the handler reads width from arg1, height from arg2 and NV21 bytes
     * from obj, and uses only the first scan result.
     */
    public final void setupImageReader(Size captureSize) {
        if (imageReader != null) {
            imageReader.close();
        }

        if (scanCallback.getScanMode()) {
            imageReader =
                    ImageReader.newInstance(
                            captureSize.getWidth(), captureSize.getHeight(), ImageFormat.YUV_420_888, 2);

            imageThread = new HandlerThread("DecodeThread");
            imageThread.start();
            // The handler runs on DecodeThread, which keeps decoding off backgroundHandler.
            imageHandler = new Handler(imageThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    HmsScan[] hmsScans;
                    hmsScans = CameraTextureView.this.decodeHmsScans(
                            msg.arg1, msg.arg2, (byte[]) msg.obj);
                    // Stops when there is no result or the first one has an empty value with a
                    // zoom value other than 1.
                    if (hmsScans == null || hmsScans.length == 0 || (TextUtils.isEmpty(hmsScans[0].getOriginalValue())
                            && hmsScans[0].getZoomValue() != 1)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(hmsScans[0].getOriginalValue())
                            && CameraTextureView.this.scanCallback != null) {
                        // Reports the text, the raw bytes as Base64 or an empty string, the type
                        // name from SCAN_TYPE_NAMES and a fixed utf-8 charset.
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", hmsScans[0].getOriginalValue());
                        if (hmsScans[0].getOriginValueByte() != null) {
                            String base64Bytes =
                                    Base64.encodeToString(hmsScans[0].getOriginValueByte(), Base64.DEFAULT);
                            result.put("rawData", base64Bytes);
                        } else {
                            result.put("rawData", "");
                        }
                        result.put("type", SCAN_TYPE_NAMES.get(hmsScans[0].getScanType()));
                        result.put("charSet", "utf-8");
                        new StringBuilder("scan result = ").append(result.toString());
                        CameraTextureView.this.scanCallback.notifyComponent(result);
                    }
                }
            };
        } else {
            imageReader =
                    ImageReader.newInstance(
                            captureSize.getWidth(), captureSize.getHeight(), ImageFormat.JPEG, 2);
        }
        // Image events run on backgroundHandler, where the listener also posts its ImageSaver
        // work.
        imageReader.setOnImageAvailableListener(onImageAvailableListener, backgroundHandler);
    }

    /**
     * A missing level counts as not legacy.
     */
    public final boolean isLegacyHardware() {
        Integer level = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    /**
     * Chooses the preview size among SurfaceTexture outputs using the capture size's ratio, then
     * passes it to setAspectRatio with width and height swapped in portrait so the view matches
     * the rotated preview.
     */
    public final void configureOutputs(StreamConfigurationMap configurationMap, Size captureSize,
            int width, int height, int maxWidth, int maxHeight, int resOrientation) {
        Size[] captureSizes = configurationMap.getOutputSizes(SurfaceTexture.class);
        previewSize = chooseOptimalSize(captureSizes,
                width, height,
                maxWidth, maxHeight,
                captureSize, resOrientation);
        if (resOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
        } else {
            setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
        }

        Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        flashAvailable = available == null ? false : available;
    }

    /**
     * sessionReady is cleared before waiting on the lock. Under the lock it sets state 0, closes
     * the session, device and reader, releases the recorder, drops the surface listener and resets
     * sensorOrientation to -1. The lock is released in finally, also when the wait is interrupted.
     */
    @Override
    public void closeCamera() {
        try {
            sessionReady = false;
            cameraOpenCloseLock.acquire();
            // 0: closed
            state = 0;
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }
            if (null != mediaRecorder) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            setSurfaceTextureListener(null);
            sensorOrientation = -1;
        } catch (InterruptedException e) {
            new StringBuilder("Interrupted while trying to lock camera closing:").append(e.getMessage());
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Only edits requestBuilder; callers build and submit the request afterwards. Off and torch
     * pair plain AE with an explicit flash mode because camera2 applies FLASH_MODE only while AE
     * mode is on or off.
     */
    public void applyFlashMode() {
        if (requestBuilder == null || !flashAvailable) {
            return;
        }

        switch (flashMode) {
            case OFF_MODE: {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            }
            case AUTO_MODE: {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            }
            case ON_MODE: {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            }
            case TORCH_MODE: {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            }
            default: {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            }
        }
    }

    /**
     * cameraSelect indexes CameraManager.getCameraIdList, so it must be in range. A view matching
     * the screen uses the screen's height over width as target ratio; otherwise the view's height
     * over width is first snapped to the nearest supported ratio. A zero width gives a target of
     * 0, which picks the smallest supported ratio.
     */
    @Override
    public void setUpCameraOutputs(int width, int height, int cameraSelect) {
        try {
            cameraId = cameraManager.getCameraIdList()[cameraSelect];

            // Choose the sizes for camera preview and video recording
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

            StreamConfigurationMap map = cameraCharacteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return;
            }
            if (viewContext == null) {
                return;
            }

            Size captureSize;
            if (isFullScreenSize(viewContext, height, width)) {
                float wakeUpRatio = (float) getScreenHeight(viewContext) / (float) getScreenWidth(viewContext);
                captureSize = chooseCaptureSize(map, viewContext, wakeUpRatio);
            } else {
                float availableRatio;
                if (width != 0) {
                    availableRatio = (float) height / (float) width;
                } else {
                    FastLogUtils.eF(TAG, "configureCamera getscale width is zero");
                    availableRatio = 0f;
                }
                float ratio = chooseAspectRatio(map, viewContext, availableRatio);
                captureSize = chooseCaptureSize(map, viewContext, ratio);
            }

            setupImageReader(captureSize);

            // Kept unchanged when the camera reports no SENSOR_ORIENTATION.
            Integer orientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (orientation != null) {
                sensorOrientation2 = orientation;
            }

            boolean swappedDimensions = isSwapDimensions();

            Point displaySize = WindowMetricsHelper.getSizeWithoutInsets(viewContext);
            int rotatedPreviewWidth = width;
            int rotatedPreviewHeight = height;
            int maxPreviewWidth = displaySize.x;
            int maxPreviewHeight = displaySize.y;

            // When swapped, the view sides and display bounds trade places so they are compared in
            // the sensor's frame.
            if (swappedDimensions) {
                rotatedPreviewWidth = height;
                rotatedPreviewHeight = width;
                maxPreviewWidth = displaySize.y;
                maxPreviewHeight = displaySize.x;
            }

            // Example portrait, display 1080 by 2340: max width is min(1080, 1080) = 1080 and max
            // height is min(2340, 1920) = 1920.
            int resOrientation = getResources().getConfiguration().orientation;

            if (resOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                maxPreviewWidth =
                        MAX_PREVIEW_WIDTH > maxPreviewWidth ? maxPreviewWidth : MAX_PREVIEW_WIDTH;
                maxPreviewHeight =
                        MAX_PREVIEW_HEIGHT > maxPreviewHeight ? maxPreviewHeight : MAX_PREVIEW_HEIGHT;
            } else {
                maxPreviewWidth =
                        MAX_PREVIEW_HEIGHT > maxPreviewWidth ? maxPreviewWidth : MAX_PREVIEW_HEIGHT;
                maxPreviewHeight =
                        MAX_PREVIEW_WIDTH > maxPreviewHeight ? maxPreviewHeight : MAX_PREVIEW_WIDTH;
            }
            configureOutputs(map, captureSize, rotatedPreviewWidth, rotatedPreviewHeight,
                    maxPreviewWidth, maxPreviewHeight, resOrientation);
        } catch (CameraAccessException e) {
            e.getMessage();
        }
    }

    /**
     * True when the base class's sensorOrientation and the camera's sensorOrientation2 are a
     * quarter turn apart. Examples: 0 and 90 give true, 90 and 90 give false, and -1 after
     * closeCamera gives false.
     */
    public final boolean isSwapDimensions() {
        boolean swappedDimensions = false;
        switch (sensorOrientation) {
            case 0:
            case 180:
                swappedDimensions = sensorOrientation2 == 90 || sensorOrientation2 == 270;
                break;
            case 90:
            case 270:
                swappedDimensions = sensorOrientation2 == 0 || sensorOrientation2 == 180;
                break;
            default:
                break;
        }
        return swappedDimensions;
    }

    /**
     * For display rotations 90 and 270 it maps the view onto the preview rectangle with sides
     * swapped, scales to cover the view and rotates by 90 * (rotation - 2): ROTATION_90 gives -90
     * and ROTATION_270 gives 90. ROTATION_180 only rotates by 180, and ROTATION_0 ends in the last
     * branch with an identity matrix. Example at ROTATION_90, view 1920 by 1080, preview 1920 by
     * 1080: scaleX 1080 / 1080 and scaleY 1920 / 1920 are both 1. previewSize must be set.
     */
    @Override
    public void configureTransform(int viewWidth, int viewHeight) {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        new StringBuilder("rotation = ").append(windowManager.getDefaultDisplay().getRotation());
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF curPreviewSize = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            curPreviewSize.offset(centerX - curPreviewSize.centerX(), centerY - curPreviewSize.centerY());
            matrix.setRectToRect(viewRect, curPreviewSize, Matrix.ScaleToFit.FILL);
            float scaleX = (float) (viewHeight) / (float) previewSize.getHeight();
            float scaleY = (float) viewWidth / (float) previewSize.getWidth();
            float maxScale = Math.max(scaleX, scaleY);
            matrix.postScale(maxScale, maxScale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        } else {
            new StringBuilder("Unknown rotation:").append(rotation);
        }
        setTransform(matrix);
    }

    /**
     * Calls follow MediaRecorder's required order: reset, sources, output format, then file,
     * encoder settings and size, then prepare. The video size equals previewSize so the recorder
     * surface takes the same frames as preview, at 10,000,000 bits per second, 30 frames per
     * second and a 30-second cap.
     */
    public final void prepareMediaRecorder() throws IOException {
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        videoPath = getCameraRecordPath();
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
        mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setMaxDuration(MAX_RECORD_DURATION_MS);
        // Example: sensorOrientation2 90 at ROTATION_0 gives a 90 degree hint; 270 at ROTATION_90
        // gives 180.
        int rotation = IntentUtils.findContext(getContext(), Activity.class, false)
                .getWindowManager().getDefaultDisplay().getRotation();
        // No orientation hint is set unless sensorOrientation2 is 270 or 90.
        if (sensorOrientation2 == 270) {
            mediaRecorder.setOrientationHint(SENSOR_TO_DEGREES_REVERSE_MAP.get(rotation));
        } else if (sensorOrientation2 == 90) {
            mediaRecorder.setOrientationHint(SENSOR_TO_DEGREES_MAP.get(rotation));
        }
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
                // A timeout stop passes no JS callback, so only pendingJsCallback gets the result,
                // marked with timeoutCallback.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording(null, true);
                }
            }
        });
        mediaRecorder.prepare();
    }

    /**
     * Returns without a session when the view has no SurfaceTexture yet. The new builder targets
     * only the preview surface; the reader surface is registered with the session so lockFocus and
     * captureStillPicture can add it to single captures. A null handler makes the state callback
     * run on the calling thread's looper.
     */
    @Override
    public void createPreviewSession() {
        // We set up a CaptureRequest.Builder with the output Surface.
        try {
            // The old session is closed first so a new one can be created on the same camera.
            closeCaptureSession();
            SurfaceTexture textureSurface = getSurfaceTexture();
            if (textureSurface == null) {
                return;
            }
            textureSurface.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(textureSurface);
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(surface);

            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    sessionStateCallback, null);
        } catch (CameraAccessException e) {
            e.getMessage();
        }
    }

    /**
     * Returns quietly when there is no camera, texture or preview size. The callback is stored
     * before any work, so it stays pending if preparing the recorder fails. The recording session
     * holds only the preview and recorder surfaces.
     */
    public void startRecording(JSCallback jsCallback) {
        if (cameraDevice == null || !isAvailable() || previewSize == null) {
            return;
        }
        pendingJsCallback = jsCallback;

        try {
            // The preview session is closed before the recorder is prepared, since the camera gets
            // a new session that includes the recorder surface.
            closeCaptureSession();
            prepareMediaRecorder();
            SurfaceTexture surface = getSurfaceTexture();
            surface.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> list = new ArrayList<>();
            Surface previewSurface = new Surface(surface);
            list.add(previewSurface);
            requestBuilder.addTarget(previewSurface);

            Surface recorderSurface = mediaRecorder.getSurface();
            list.add(recorderSurface);
            requestBuilder.addTarget(recorderSurface);

            cameraDevice.createCaptureSession(list, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) { }

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    if (cameraDevice == null) {
                        return;
                    }
                    try {
                        setup3AControlsLocked(requestBuilder);
                        requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                        applyFlashMode();
                        session.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                        state = 2;
                        sessionReady = true;
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.getMessage();
                        return;
                    }
                    captureSession = session;
                    recording = true;
                    // The recorder starts only after the repeating request is running, so frames
                    // reach its surface from the start; the audio focus controller is told about
                    // the recorder after that.
                    mediaRecorder.start();
                    AudioFocusController.INSTANCE.onRecordStart(mediaRecorder);
                }
            }, backgroundHandler);
        } catch (CameraAccessException | IOException e) {
            e.toString();
        }
    }

    public final void updateLastTouchTime() {
        lastTouchTime = SystemClock.elapsedRealtime();
    }

    /**
     * Stops and resets the recorder, then builds one result with tempVideoPath, tempThumbPath when
     * a thumbnail path exists, and timeoutCallback on timeout. The same result goes to the stored
     * callback and to jsCallback before state is cleared and a preview session is rebuilt.
     */
    public void stopRecording(JSCallback jsCallback, boolean isTimeout) {
        if (!recording) {
            return;
        }
        recording = false;
        mediaRecorder.stop();
        AudioFocusController.INSTANCE.onRecordStop(mediaRecorder);
        mediaRecorder.reset();
        new StringBuilder("Record video success, path:").append(videoPath);
        JSONObject successResult = new JSONObject();
        successResult.put("tempVideoPath", toLocalPath(videoPath));
        String thumbPath = extractThumbnail(videoPath);
        if (!TextUtils.isEmpty(thumbPath)) {
            successResult.put("tempThumbPath", thumbPath);
        }
        if (isTimeout) {
            successResult.put("timeoutCallback", Boolean.TRUE);
        }

        if (pendingJsCallback != null) {
            pendingJsCallback.invoke(Result.builder().success(successResult));
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().success(successResult));
        }
        // Clearing the path and stored callback keeps a later stop from reporting old values;
        // createPreviewSession then brings back the reader surface for stills and scanning.
        videoPath = null;
        pendingJsCallback = null;
        createPreviewSession();
    }

    public CameraTextureView getCameraTextureView() {
        return this;
    }

    /**
     * The mode is stored first, so it applies at the next session setup even when no session is
     * live. With a live session each known mode resubmits the repeating request at once; an
     * unrecognized mode only sets auto flash on the builder, taking effect at its next build.
     */
    public void setFlashMode(String flashMode) throws CameraAccessException {
        this.flashMode = flashMode;
        if (requestBuilder != null && captureSession != null) {
            switch (flashMode) {
                case OFF_MODE: {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                    break;
                }
                case AUTO_MODE: {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                    break;
                }
                case ON_MODE: {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback,
                            backgroundHandler);
                    break;
                }
                case TORCH_MODE: {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                    break;
                }
                default: {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    break;
                }
            }
        }
    }

    /**
     * The count is raised before the state test, so taps made while state is not 2 are queued and
     * served by the current or next capture round. From preview it sets the AF start trigger for a
     * focusing lens and the AE precapture trigger off legacy hardware, moves to state 3, stamps
     * lastTouchTime for the one-second fallback and sends one capture whose results go to
     * processResult.
     */
    public void takePicture() {
        pendingCaptureCount++;
        if (state != 2) {
            return;
        }
        try {
            // This is how to tell the camera to lock focus.
            if (!fixedFocus) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            }
            if (!isLegacyHardware()) {
                requestBuilder.set(
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            }
            state = 3;
            updateLastTouchTime();
            applyFlashMode();
            captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.getMessage();
        }
    }

    /**
     * Ends the scan-mode focus round started by lockFocus: sets the AF cancel trigger, takes the
     * reader surface out of the builder and restarts the repeating request.
     */
    public final void resumePreview() {
        if (captureSession == null) {
            return;
        }

        try {
            // After this, the camera will go back to the normal state of preview.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            requestBuilder.removeTarget(imageReader.getSurface());
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.toString();
        }
    }
}
