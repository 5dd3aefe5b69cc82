/*
 * Drives a Camera2 device for the camera component, using the device, manager, handlers and
 * recorder held by CameraBaseTextureView. configureCamera picks the camera by facing and sizes the
 * preview and the still reader; onCameraOpened then builds the first capture session. Every mode
 * change (recording, frame listening, back to preview) goes through createSession. It closes the
 * old session and builds one with the preview surface, the still reader and at most one extra
 * surface, while updatePreview reapplies flash and zoom to the repeating request. mState and
 * mPreviewReady mark a repeating session, and closeCamera resets them and releases the session,
 * device and readers.
 */
package com.huawei.ascf.components.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera component's preview on Camera2: a repeating preview request on this texture, still
 * pictures through a JPEG reader (saved by ImageSaver, or decoded for codes in scan mode), frames
 * for onCameraFrame through a YUV reader, video recording through the MediaRecorder, zoom by crop
 * region and the flash modes.
 */
public class CameraTextureView extends CameraBaseTextureView {
    private static final String TAG = "CameraTextureView";

    private static final int FRAME_WIDTH = 640;

    private static final int FRAME_HEIGHT = 480;

    /**
     * Static copy of the last configured sensor orientation, shared by every instance and read
     * through getMSensorOrientation without a view instance.
     */
    private static volatile int sSensorOrientation = 0;

    /** Cleared while a picture is taken; ImageSaver sets it again when the picture is saved. */
    public volatile boolean mPreviewReady = false;

    private final AppInstance appInstance;

    private final ImageSaverInterface saverCallback;

    private CameraCaptureSession captureSession;

    private CaptureRequest.Builder previewBuilder;

    private ImageReader stillReader;

    private ImageReader frameReader;

    /**
     * Used until configureCamera finds a stream map; it is also the recorded video size.
     */
    private Size previewSize = new Size(FRAME_WIDTH, FRAME_HEIGHT);

    /**
     * Full sensor area from the characteristics; while null, applyZoom sets no crop.
     */
    private Rect activeArray;

    /**
     * Upper bound for setZoom; 1 when the camera reports no digital zoom.
     */
    private float maxZoom = 1f;

    private float zoom = 1f;

    /**
     * Read by applyFlash; any value other than "on", "off" or "torch" behaves as "auto".
     */
    private String flashMode = "auto";

    private boolean isMirror;

    /**
     * Set by startRecording before the recorder is prepared and cleared by stopRecording, which
     * treats null as not recording.
     */
    private String videoPath;

    /**
     * Kept so the previous preview Surface can be released when createSession makes a new one from
     * the same texture.
     */
    private Surface previewOutput;

    public CameraTextureView(Context context, AppInstance appInstance, ImageSaverInterface saverCallback) {
        super(context);
        this.appInstance = appInstance;
        this.saverCallback = saverCallback;
    }

    public static int getMSensorOrientation() {
        return sSensorOrientation;
    }

    public boolean getIsMirror() {
        return isMirror;
    }

    /** The largest zoom factor the camera allows, as the only entry. */
    public List<Float> getZoomFactors() {
        // Only the maximum is listed, not intermediate steps; it is 1 until configureCamera has
        // found a camera.
        return Collections.singletonList(maxZoom);
    }

    @Override
    public void configureCamera(int width, int height, int cameraNumIn) {
        // Without the base class's manager nothing is configured, and the preview size is not
        // pushed either.
        if (manager == null) {
            return;
        }
        try {
            // cameraNumIn 1 selects the front camera; any other value selects the back one.
            int facing = cameraNumIn == 1 ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Cameras with unknown facing are skipped, and the first id that matches is used
                // because of the break below.
                if (lensFacing == null || lensFacing != facing) {
                    continue;
                }
                cameraId = id;
                Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                sensorOrientation = orientation == null ? 0 : orientation;
                sSensorOrientation = sensorOrientation;
                activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                Float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                maxZoom = max == null ? 1f : max;
                StreamConfigurationMap map =
                    characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map != null) {
                    previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), width, height);
                    // The still reader takes the largest JPEG size by area, independent of the
                    // preview size, and holds up to two images.
                    Size still = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                        new CompareSizesByArea());
                    stillReader = ImageReader.newInstance(still.getWidth(), still.getHeight(), ImageFormat.JPEG, 2);
                }
                break;
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            AscfTrace.e(TAG, "configureCamera failed: " + e.getMessage());
        }
        // Runs even when no camera matched, using the previous orientation and size. A sensor at
        // 90 or 270 degrees delivers landscape buffers, so the sides are swapped: a 1280x720
        // preview is set as 720x1280.
        boolean sideways = sensorOrientation == 90 || sensorOrientation == 270;
        setPreviewSize(sideways ? previewSize.getHeight() : previewSize.getWidth(),
            sideways ? previewSize.getWidth() : previewSize.getHeight());
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        AscfTrace.d(TAG, "surface size " + width + "x" + height);
    }

    @Override
    public void onCameraOpened() {
        try {
            // No extra surface and no ready callback, so only the plain preview starts.
            createSession(null, null);
        } catch (CameraAccessException e) {
            AscfTrace.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    @Override
    public void closeCamera() {
        // With mState reset, the next configured session counts as the first, and the event
        // callback fires again after reopening.
        mState = 0;
        mPreviewReady = false;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        closeReader(stillReader);
        stillReader = null;
        closeReader(frameReader);
        frameReader = null;
    }

    /** Takes a still picture; with mirror the front camera's picture is flipped when saved. */
    public void takePicture(Boolean mirror) {
        // Stored for getIsMirror before the readiness check; a null argument counts as false.
        isMirror = Boolean.TRUE.equals(mirror);
        // Each early failure reports through saverCallback and sets mPreviewReady back to true,
        // because no ImageSaver will run to do it.
        if (mCameraDevice == null || captureSession == null || stillReader == null) {
            saverCallback.onSaveResult(false, "camera is not ready", 0, 0);
            mPreviewReady = true;
            return;
        }
        try {
            ensureDecodeThread();
            // The listener is replaced on every call; each image is handed to an ImageSaver on the
            // background handler, which also gets decodeHandler for scan mode.
            stillReader.setOnImageAvailableListener(reader -> backgroundHandler.post(
                new ImageSaver(reader, appInstance, this, saverCallback, decodeHandler)), backgroundHandler);
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(stillReader.getSurface());
            // The raw sensor orientation is used; the device's current rotation is not added.
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            applyFlash(builder);
            applyZoom(builder);
            // No capture callback is given, so completion is known only when the reader delivers
            // the image.
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            AscfTrace.e(TAG, "takePicture failed: " + e.getMessage());
            saverCallback.onSaveResult(false, "take picture failed", 0, 0);
            mPreviewReady = true;
        }
    }

    /** "on", "off", "auto" or "torch". */
    public void setFlashMode(String mode) throws CameraAccessException {
        flashMode = mode == null ? "auto" : mode;
        updatePreview();
    }

    public void setZoom(float value, ICallback callback) {
        // Clamped to [1, maxZoom]: with maxZoom 8, a request of 10 becomes 8 and 0.5 becomes 1;
        // the clamped value is what the callback reports.
        zoom = Math.max(1f, Math.min(maxZoom, value));
        try {
            // Before any session exists, updatePreview returns quietly, so the zoom is stored, the
            // callback still succeeds, and the zoom is applied when a session is configured.
            updatePreview();
        } catch (CameraAccessException e) {
            if (callback != null) {
                callback.onFail(10001, "setZoom failed");
            }
            return;
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            JsonUtil.set(result, "zoom", zoom);
            callback.onSuccess(result);
        }
    }

    /** Starts recording video (and microphone audio) into a sandbox temporary file. */
    public void startRecording(JSONObject detail, ICallback callback) {
        if (mCameraDevice == null || mediaRecorder == null) {
            fail(callback, "camera is not ready");
            return;
        }
        try {
            File dir = new File(SandboxFileHelper.getTmpDir());
            if (!dir.exists() && !dir.mkdirs()) {
                fail(callback, "cannot create record dir");
                return;
            }
            videoPath = new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getPath();
            // reset returns a reused recorder to its initial state. MediaRecorder needs this order
            // of setters: sources, then output format, then file and encoder settings, then
            // prepare.
            mediaRecorder.reset();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setVideoEncodingBitRate(4000000);
            mediaRecorder.setVideoFrameRate(30);
            // Matches the preview size chosen in configureCamera.
            mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(sensorOrientation);
            mediaRecorder.prepare();
            // The recorder surface joins the new session, and start runs only once that session's
            // repeating request is in place.
            createSession(mediaRecorder.getSurface(), () -> {
                mediaRecorder.start();
                RecordingStatus.instance.addHolder(this);
                if (callback != null) {
                    callback.onSuccess();
                }
            });
        } catch (IOException | IllegalStateException | CameraAccessException e) {
            AscfTrace.e(TAG, "startRecording failed: " + e.getMessage());
            fail(callback, "start record failed");
        }
    }

    /** Stops the recording and hands back the video's sandbox path; the preview goes on. */
    public void stopRecording(ICallback callback, boolean manualStop) {
        if (videoPath == null || mediaRecorder == null) {
            fail(callback, "not recording");
            return;
        }
        // videoPath is cleared before stop, so a second call reports "not recording" even if stop
        // throws.
        String path = videoPath;
        videoPath = null;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            AscfTrace.e(TAG, "stopRecording failed: " + e.getMessage());
            fail(callback, "stop record failed");
            return;
        } finally {
            // The holder is removed whether stop succeeded or threw.
            RecordingStatus.instance.removeHolder(this);
        }
        try {
            // Rebuilding without the recorder surface goes back to the plain preview; a failure
            // here is only logged, and the video path is still returned.
            createSession(null, null);
        } catch (CameraAccessException e) {
            AscfTrace.e(TAG, "restart preview failed: " + e.getMessage());
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            JsonUtil.set(result, "tempVideoPath", SandboxFileHelper.toSandboxPath(path));
            JsonUtil.set(result, "manualStop", manualStop);
            callback.onSuccess(result);
        }
    }

    /** Adds a YUV stream whose frames go to the page's onCameraFrame listener. */
    public void startFrameListening(ICallback callback, AppInstance instance)
        throws CameraAccessException, InterruptedException {
        if (mCameraDevice == null) {
            fail(callback, "camera is not ready");
            return;
        }
        // The frame thread is created once and reused by later calls.
        if (mHandler == null) {
            mHandleThread = new HandlerThread("CameraFrame");
            mHandleThread.start();
            mHandler = new Handler(mHandleThread.getLooper());
        }
        // Any earlier frame reader is closed first, so at most one frame stream exists; frames are
        // fixed at 640x480 YUV with two buffers.
        closeReader(frameReader);
        frameReader = ImageReader.newInstance(FRAME_WIDTH, FRAME_HEIGHT, ImageFormat.YUV_420_888, 2);
        frameReader.setOnImageAvailableListener(reader -> mHandler.post(new FrameDataDispatchThread(instance, reader)),
            mHandler);
        // frameReader is non-null here, which makes createSession choose TEMPLATE_PREVIEW rather
        // than TEMPLATE_RECORD.
        createSession(frameReader.getSurface(), () -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** Drops the frame stream and goes back to the plain preview. */
    public void restartPreview(ICallback callback) throws CameraAccessException {
        // Closing and clearing the reader before createSession leaves the new session with only
        // the preview and still surfaces.
        closeReader(frameReader);
        frameReader = null;
        createSession(null, () -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Replaces the capture session with one for the preview, the still reader and the extra
     * surface (recorder or frame reader) if given; ready runs once the preview repeats.
     */
    private void createSession(Surface extra, Runnable ready) throws CameraAccessException {
        SurfaceTexture texture = getSurfaceTexture();
        // Returns without running ready, so a caller's success callback is not invoked in this
        // case.
        if (mCameraDevice == null || texture == null) {
            return;
        }
        // Camera2 allows one session per device, so the old one is closed before the new one is
        // requested.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        // The buffer size is set before the Surface is created so the preview stream has
        // previewSize.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        if (previewOutput != null) {
            previewOutput.release();
        }
        Surface previewSurface = new Surface(texture);
        previewOutput = previewSurface;
        // TEMPLATE_RECORD is chosen only for an extra surface while no frame reader exists, that
        // is, for the recorder.
        previewBuilder = mCameraDevice.createCaptureRequest(
            extra != null && frameReader == null ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
        previewBuilder.addTarget(previewSurface);
        List<Surface> surfaces = new ArrayList<>();
        surfaces.add(previewSurface);
        // The still reader is part of every session but not a target of the repeating request;
        // only takePicture's capture targets it.
        if (stillReader != null) {
            surfaces.add(stillReader.getSurface());
        }
        if (extra != null) {
            previewBuilder.addTarget(extra);
            surfaces.add(extra);
        }
        mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(@NonNull CameraCaptureSession session) {
                // The device may have been closed while the session was being configured; the
                // session is then not stored.
                if (mCameraDevice == null) {
                    return;
                }
                captureSession = session;
                try {
                    updatePreview();
                } catch (CameraAccessException | IllegalStateException e) {
                    AscfTrace.e(TAG, "preview request failed: " + e.getMessage());
                    return;
                }
                // mState 2 marks a repeating preview; the event callback fires only for the first
                // session after opening, not after switching to recording or frame listening.
                boolean first = mState != 2;
                mState = 2;
                mPreviewReady = true;
                if (first && saverCallback.getEventCb() != null) {
                    saverCallback.getEventCb().onEventJson(new JSONObject());
                }
                if (ready != null) {
                    ready.run();
                }
            }

            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                AscfTrace.e(TAG, "capture session configure failed");
                // A failed configuration is reported as a device error through the base class's
                // errorCallback.
                if (errorCallback != null) {
                    errorCallback.onError(CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
                }
            }
        }, backgroundHandler);
    }

    private void updatePreview() throws CameraAccessException {
        // Before the first session this does nothing; onConfigured calls it again, which applies
        // the stored flash and zoom.
        if (captureSession == null || previewBuilder == null) {
            return;
        }
        previewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        applyFlash(previewBuilder);
        applyZoom(previewBuilder);
        captureSession.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
    }

    private void applyFlash(CaptureRequest.Builder builder) {
        // For "on" and "auto" the flash fires through auto exposure, so FLASH_MODE stays off; only
        // "torch" sets FLASH_MODE to keep the light lit. setFlashMode replaces null with "auto".
        switch (flashMode) {
            case "on":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case "off":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case "torch":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
    }

    private void applyZoom(CaptureRequest.Builder builder) {
        if (activeArray == null) {
            return;
        }
        // At 1x the crop is a copy of the full active array.
        if (zoom <= 1f) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(activeArray));
            return;
        }
        // Centered crop: a 4000x3000 array starting at 0,0 at zoom 2 gives a 2000x1500 region from
        // (1000,750) to (3000,2250).
        int cropWidth = Math.round(activeArray.width() / zoom);
        int cropHeight = Math.round(activeArray.height() / zoom);
        int left = activeArray.centerX() - cropWidth / 2;
        int top = activeArray.centerY() - cropHeight / 2;
        builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + cropWidth, top + cropHeight));
    }

    /**
     * In scan mode ImageSaver posts each picture's NV21 data here (width and height in arg1 and
     * arg2); a code found in it is reported through notifyEvent.
     */
    @SuppressLint("HandlerLeak")
    private void ensureDecodeThread() {
        // Created on the first takePicture and reused afterwards.
        if (decodeHandler != null) {
            return;
        }
        decodeThread = new HandlerThread("CameraDecode");
        decodeThread.start();
        // Messages whose obj is not a byte array are ignored but still marked handled.
        decodeHandler = new Handler(decodeThread.getLooper(), msg -> {
            if (msg.obj instanceof byte[]) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
            return true;
        });
    }

    private void decode(byte[] nv21, int width, int height) {
        try {
            // Reads the luminance of the whole frame, with no crop and no horizontal flip.
            PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            // A new reader per frame with default hints, so it tries every format it supports.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            Map<String, Object> event = new HashMap<>();
            event.put("type", "scancode");
            event.put("result", result.getText());
            event.put("scanType", result.getBarcodeFormat().name());
            saverCallback.notifyEvent(event);
        } catch (NotFoundException e) {
            // A frame without a code is only logged, and no event is sent.
            AscfTrace.d(TAG, "no code in frame");
        }
    }

    private static Size choosePreviewSize(Size[] choices, int width, int height) {
        if (choices == null || choices.length == 0) {
            return new Size(FRAME_WIDTH, FRAME_HEIGHT);
        }
        // Aspect ratios are compared by cross-multiplying. For a 720x1280 view, 1920x1080 matches
        // because 1920*720 = 1080*1280 = 1382400. Among matches within 1920x1080, the widest wins;
        // a zero-sized view skips to the fallback.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        Size best = null;
        for (Size size : choices) {
            if (size.getWidth() <= 1920 && size.getHeight() <= 1080 && shortSide > 0
                && size.getWidth() * shortSide == size.getHeight() * longSide
                && (best == null || size.getWidth() > best.getWidth())) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        // With no ratio match, the largest area within 1920x1080 is taken; if none fits, the first
        // listed size is used.
        for (Size size : choices) {
            if (size.getWidth() <= 1920 && size.getHeight() <= 1080
                && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : choices[0];
    }

    private static void closeReader(ImageReader reader) {
        if (reader != null) {
            reader.close();
        }
    }

    /**
     * Every failure reported this way uses code 10001 with the given message.
     */
    private static void fail(ICallback callback, String message) {
        if (callback != null) {
            callback.onFail(10001, message);
        }
    }
}
