/*
 * Implements a quick-app camera component on top of CameraX. It shows a live preview, takes photos
 * and records video with audio, and lets script set flash, frame size, lens facing, exposure,
 * white balance, scene mode and frame rate. Permission is checked at two levels, the host's
 * per-app permission through DynamicPermission and the Android runtime permission, and their
 * result callbacks lead into startCamera or startRecord. startCamera rebuilds and rebinds preview,
 * photo capture and frame analysis from the stored fields, so most setters store a value and call
 * it again, and setExtender turns those fields into Camera2 options. Recording rebinds preview,
 * video and photo capture, and a one-second main-thread timer stops it at maxDuration.
 */
package com.huawei.fastapp.component.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.video.FallbackStrategy;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.fastapp.CameraStateMonitor;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.Camera2Options;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.SceneMode;
import androidx.camera.core.Camera;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.CallbackUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The component owns a CameraPreviewView and receives per-app permission results itself as a
 * DynamicPermissionListener.
 */
@Component(
    name = "camera",
    registerType = BatchMode.BATCH,
    isLazy = false
)
public class Camerax extends QAComponent<CameraPreviewView> implements DynamicPermissionListener {
    /**
     * setFrameSize accepts only these three values; any other value leaves the current frame size
     * in place.
     */
    private static final List<String> SUPPORTED_FRAME_SIZES = Arrays.asList("high", "normal", "low");
    private static final String HIGH = "high";
    private static final String NORMAL = "normal";
    private static final String LOW = "low";
    private static final String FLASH_OFF = "off";
    private static final String FLASH_ON = "on";
    private static final String FLASH_AUTO = "auto";
    private static final String FLASH_ALWAYS_ON = "torch";
    private static final String TAG = "Camerax";
    private static final String STR_ERR_MSG_NO_CAMERA_PERMISSION = "No permission for Camera";
    private static final String STR_MSG_USER_DENIED_AND_NO_PERMISSION = "user denied and no permission!";
    private static final String STR_MSG_CAMERA_PROVIDER_NULL = "camera provider is null.";
    private static final String STR_MSG_INVALID_FLASH_MODE = "invalid flash mode.";
    /**
     * Long-side over short-side ratios that aspectRatio compares against to pick the nearer
     * CameraX aspect ratio.
     */
    private static final double RATIO_4_3_VALUE = 1.3333333333333333D;
    private static final double RATIO_16_9_VALUE = 1.7777777777777777D;
    private static final String IMAGE_FOLDER = "Img";
    private static final String VIDEO_FOLDER = "Video";
    private static final String QUALITY = "quality";
    private static final String CROP_IMAGE = "cropimage";
    private static final String STR_MSG_DO_SAVE_CAMERA_FOR_IMAGE = "doSaveCameraForImage fileDir is null";
    /**
     * Seconds counted by timerRunnable since the recording began; reset to 0 when the recording is
     * saved or fails.
     */
    private int videoDuration;
    /**
     * True from the start of a recording until its final event. It makes startRecord return early,
     * refuses lens changes in setAttribute and routes flash changes to the torch.
     */
    private boolean isRecording;
    /**
     * recordParams and recordJsCallback keep the last startRecord arguments so a permission result
     * can call startRecord again with them.
     */
    private String recordParams;
    /**
     * Which per-app permission was requested last; onRequestDynamicPermissionResult uses it to
     * tell a microphone request from a camera request.
     */
    private String lastDynamicPermissionName;
    /**
     * startCamera sets this from the view size and frame size, and prepareCameraForRecord
     * overwrites it with a fixed recording size.
     */
    private Size calculatedPreviewFrameSize;
    private JSCallback recordJsCallback;
    /**
     * One background thread shared by frame analysis, photo saving and recorder events, so none of
     * those callbacks run on the main thread.
     */
    private final Executor cameraExecutor = Executors.newSingleThreadExecutor();
    /**
     * Stays null until getFpsRange stores the widest supported range or setPreviewFpsRange stores
     * a chosen one; startCamera adds the frame-rate option only once this is set.
     */
    private Range<Integer> fpsRange = null;
    /**
     * Exposure compensation in the camera's own steps; setExtender sends it only while
     * mIsSetExposureCompensation is true.
     */
    private int exposureCompensation = 0;
    private final QASDKInstance mQASDKInstance;
    private CameraPreviewView previewView = null;
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private ImageAnalysis imageAnalysis;
    private CameraSelector cameraSelector;
    private Camera camera = null;
    /**
     * Photo flash mode given to each new ImageCapture; the continuous torch is tracked separately
     * in isAlwaysTorch.
     */
    private int mFlashModeInt = ImageCapture.FLASH_MODE_AUTO;
    private boolean isAlwaysTorch = false;
    /**
     * This flag and the next are set by addEvent when script listens for error or camerainitdone;
     * the matching event is fired only while its flag is true.
     */
    private boolean mIsBindError = false;
    private boolean mIsBindCameraInitDone = false;
    /**
     * Chooses what setExtender sends: the compensation value when true, the auto-exposure lock
     * otherwise.
     */
    private boolean mIsSetExposureCompensation = false;
    /**
     * CameraX aspect-ratio constant given to each ImageCapture; startCamera recomputes it from the
     * frame size.
     */
    private int mRatio = AspectRatio.RATIO_16_9;
    private String sceneMode = SceneMode.SCENE_MODE_AUTO.getKey();
    /**
     * Photo rotation in degrees (0, 90, 180 or 270) reported with each photo.
     * orientationEventListener updates it while a capture is pending.
     */
    private int mOrientation = 0;
    private final OrientationEventListener orientationEventListener;
    private DynamicPermission mDynamicPermission;

    private ImageCapture imageCapture;
    private VideoCapture<Recorder> videoCapture;

    /**
     * The recording in progress (camera-video), stopped by stopRecord or the duration timer.
     */
    private Recording recording;

    /**
     * Recording limit in seconds, because timerRunnable advances videoDuration once per second. A
     * maxduration in startRecord replaces it, and the new value stays for later recordings.
     */
    private int maxDuration = 600;

    /**
     * One of off, on, auto or torch; setAttribute applies changes through setFlash.
     */
    @JSField(
        alias = "flash",
        target = "camerax",
        targetType = TargetType.COMPONENT,
        uiThread = false
    )
    private String flash = FLASH_AUTO;

    @JSField(
        alias = "autoexposurelock",
        target = "camerax",
        targetType = TargetType.COMPONENT,
        uiThread = false
    )
    private boolean autoExposureLock = false;

    @JSField(
        alias = "autowhitebalancelock",
        target = "camerax",
        targetType = TargetType.COMPONENT,
        uiThread = false
    )
    private boolean autoWhiteBalanceLock = false;

    @JSField(
        alias = "framesize",
        target = "camerax",
        targetType = TargetType.COMPONENT,
        uiThread = false
    )
    private String frameSize = NORMAL;

    /**
     * "front" selects the front lens; getDevicePositionInt maps every other value to the back
     * lens.
     */
    @JSField(
        alias = "deviceposition",
        target = "camerax",
        targetType = TargetType.COMPONENT,
        uiThread = false
    )
    private String devicePosition = "back";


    /**
     * Main-thread handler that reapplies saved settings one second after a lens switch; see
     * setDevicePosition.
     */
    Handler setOldDataHandler = null;

    /**
     * Created without a looper argument, so it posts to the thread that constructs the component;
     * the timer runs and is cancelled only through it.
     */
    private final Handler timerHandler = new Handler();
    /**
     * Set when the timer, not stopRecord, ended the recording, so onVideoSaved also completes the
     * startRecord callback.
     */
    private boolean isTimeout = false;
    /**
     * Callback of the latest stopRecord call. startRecord clears it so a new recording does not
     * report to the caller of an earlier stop.
     */
    private JSCallback stopRecordCallBack = null;
    /**
     * Duration timer for a recording. startRecord posts it with no delay, and stopRecord and both
     * save callbacks remove it.
     */
    private final Runnable timerRunnable = new Runnable() {

        @SuppressLint("RestrictedApi")
        @Override
        public void run() {
            // Each run that sees videoDuration below maxDuration schedules the next run one second
            // later. With maxDuration 600, the run at about 600 s sees 600, stops the recording
            // and does not reschedule. The counter is raised after the check in both branches.
            if (videoDuration < maxDuration) {
                timerHandler.postDelayed(this, 1000);
            } else {
                stopVideoRecording();
                isTimeout = true;
                timerHandler.removeCallbacks(this);
            }
            videoDuration++;
        }
    };
    /**
     * Keeps the instance for its context and package data. It also prepares an orientation
     * listener that stays disabled except while takePhoto waits for a capture.
     */
    public Camerax(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
        mQASDKInstance = instance;
        /**
         * Listening picture direction to update the pictures orientation
         */
        orientationEventListener = new OrientationEventListener(mQASDKInstance.getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings fall into four 90-degree sectors: 100 gives 270, 200 gives 180, 300
                // gives 90, and 10 or 330 give 0. ORIENTATION_UNKNOWN keeps the last value.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // set orientation for further take picture
                if (orientation > 45 && orientation <= 135) {
                    mOrientation = 270;
                } else if (orientation > 135 && orientation <= 225) {
                    mOrientation = 180;
                } else if (orientation > 225 && orientation <= 315) {
                    mOrientation = 90;
                } else {
                    mOrientation = 0;
                }
            }
        };
        setGrayModeDisabledComponent(true);
    }


    /**
     * Divides the long side by the short side and picks whichever of 4:3 and 16:9 is nearer; ties
     * go to 4:3. 1080x1920 gives 1.78 and 16:9. 1000x1500 gives 1.5, which is 0.17 from 4:3 and
     * 0.28 from 16:9, so 4:3. A zero side gives 16:9.
     */
    private int aspectRatio(int width, int height) {
        if (width == 0 || height == 0) {
            return AspectRatio.RATIO_16_9;
        }
        double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    private void buildImageCapture(int quality, boolean cropImage) {
        // The ImageCapture is replaced only when its capture mode differs from the one requested.
        // The old one is unbound first, and the new one, with the current flash mode, aspect ratio
        // and setExtender options, is bound next to the use cases already bound.
        if (imageCapture.getCaptureMode() != quality) {
            if (cameraProvider.isBound(imageCapture)) {
                cameraProvider.unbind(imageCapture);
            }
            ImageCapture.Builder Builder = new ImageCapture.Builder();
            setExtender(new Camera2Options.Camera2OptionsBuilder<>(Builder));
            Builder.setCaptureMode(quality).setFlashMode(mFlashModeInt).setTargetAspectRatio(mRatio);
            imageCapture = Builder.build();
            camera = cameraProvider.bindToLifecycle((AppCompatActivity) mQASDKInstance.getContext(),
                    cameraSelector, imageCapture);
        }
        // A cropped photo uses the preview view's width-to-height ratio; passing null turns
        // cropping off for the reused ImageCapture.
        if (cropImage) {
            Rational rational = new Rational(previewView.getWidth(), previewView.getHeight());
            imageCapture.setCropAspectRatio(rational);
        } else {
            imageCapture.setCropAspectRatio(null);
        }
    }


    /**
     * Scales the view size by frame size: low divides each side by 3, high keeps it, and any other
     * value takes two thirds with integer division. For 1080x1920, low gives 360x640 and normal
     * gives 720x1280.
     */
    private Size calcFrameSize(int width, int height) {
        if (getFrameSize().equals(LOW)) {
            width = width / 3;
            height = height / 3;
        } else if (!getFrameSize().equals(HIGH)) {
            width = width * 2 / 3;
            height = height * 2 / 3;
        }
        return new Size(width, height);
    }

    /**
     * Runs when the host view attaches. Without both permissions it asks for the per-app one.
     * Otherwise checkNativePermission requests any missing Android permission, and the camera then
     * starts from the result callback instead of here.
     */
    private void checkCameraPermissionOn() {
        if (!(checkDynamicPermission("CAMERA") && checkPermission())) {
            requestDynamicPermission("CAMERA");
        } else {
            if (checkNativePermission()) {
                // Posted to the preview view so startCamera runs in a later main-thread pass
                // rather than during attachment.
                previewView.post(this::startCamera);
            }
        }
    }

    /**
     * Looks up the per-app permission by package name, which is null when the instance is not a
     * FastSDKInstance. The DynamicPermission is created here on first use;
     * requestDynamicPermission does nothing while it is null.
     */
    private boolean checkDynamicPermission(String permissionName) {
        String pkg = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            pkg = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pkg, permissionName);
    }

    /**
     * When RECORD_AUDIO is missing it is requested under code 507 and false is returned.
     * onRequestPermissionsResult then resumes startRecord with the saved arguments.
     */
    private boolean checkMicDynamicPermission() {
        if (!PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils2.requestPermissions((Activity) mQASDKInstance.getContext(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 507, this::onRequestPermissionsResult);
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the runtime permissions are already held. Below Android 11 storage
     * write access is needed too, and both are requested together; from Android 11 on only the
     * camera is requested. Either request uses code 501 and returns false, leaving the start to
     * onRequestPermissionsResult.
     */
    private boolean checkNativePermission() {
        boolean hasCameraPermission = PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            boolean hasWriteExternalPermission = PermissionUtils2.hasPermission(
                    mQASDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!(hasCameraPermission && hasWriteExternalPermission)) {
                PermissionUtils2.requestPermissions((Activity) mQASDKInstance.getContext(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        501, this::onRequestPermissionsResult);
                return false;
            }
        } else {
            if (!hasCameraPermission) {
                PermissionUtils2.requestPermissions((Activity) mQASDKInstance.getContext(),
                        new String[]{Manifest.permission.CAMERA}, 501, this::onRequestPermissionsResult);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the Android CAMERA permission only, without requesting it.
     */
    private boolean checkPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * Builds a {min, max} object, the shape used for exposure and frame-rate results.
     */
    private JSONObject createRangeJsonObject(Range range) {
        JSONObject rangeObject = new JSONObject();
        rangeObject.put("min", range.getLower());
        rangeObject.put("max", range.getUpper());
        return rangeObject;
    }

    /**
     * Returns the Camera2 scene-mode integers the selected lens reports; the callers translate
     * them with SceneMode.
     */
    private List<Integer> getAvailableSceneModes() {
        List<Integer> availableSceneModes = new ArrayList<>();
        CameraCharacteristics cameraCharacteristics = getCameraCharacteristics();
        int[] availableSceneModesArray =
                cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int mode : availableSceneModesArray) {
            availableSceneModes.add(mode);
        }
        return availableSceneModes;
    }

    private Range<Integer>[] getAvailableTargetFpsRanges() {
        CameraCharacteristics cameraCharacteristics = getCameraCharacteristics();
        if (cameraCharacteristics != null) {
            return cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        }
        return null;
    }

    /**
     * Takes the first camera id whose LENS_FACING equals getDevicePositionInt. CameraX and Camera2
     * use the same values for front and back, so the comparison works. A CameraAccessException
     * yields null.
     */
    private CameraCharacteristics getCameraCharacteristics() {
        try {
            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            String currentCameraId = "";
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (cOrientation == getDevicePositionInt()) {
                    currentCameraId = cameraId;
                    break;
                }
            }
            return manager.getCameraCharacteristics(currentCameraId);
        } catch (CameraAccessException exception) {
            return null;
        }
    }

    private int getDevicePositionInt() {
        int type;
        if (devicePosition.equals("front")) {
            type = CameraSelector.LENS_FACING_FRONT;
        } else type = CameraSelector.LENS_FACING_BACK;
        return type;
    }

    /**
     * Returns null until a camera has been bound, so the exposure methods fail before startCamera
     * first completes.
     */
    private Range<Integer> getExposureRange() {
        if (camera != null) {
            return getCameraCharacteristics().get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        }
        return null;
    }

    /**
     * Builds the folder external files dir/fastappEngine/package name/fileGroup and creates it
     * when it is missing. Each way of failing is reported to the callback before null is returned:
     * no external directory, an instance that is not a FastSDKInstance, or mkdirs failing. Callers
     * therefore only return.
     */
    private File getFile(Context context, JSCallback callback, String fileGroup) {
        File externalFilesDir = context.getExternalFilesDir(null);
        String externalPath = externalFilesDir != null ? externalFilesDir.getPath() : null;
        if (externalPath == null) {
            CallbackUtils.fail(callback, "get external path failed.");
            return null;
        }
        File path = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            path = new File(externalPath, "fastappEngine" +  File.separator +
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName() + File.separator + fileGroup);
        }
        if (path == null) {
            CallbackUtils.fail(callback, "invalid file path");
            return null;
        }
        if (!path.exists() && !path.mkdirs()) {
            CallbackUtils.fail(callback, "create dir path failed.");
            return null;
        }
        return path;
    }

    /**
     * On first use this stores the widest supported range, so reading it also makes later
     * startCamera calls apply that range.
     */
    private Range<Integer> getFpsRange() {
        if (fpsRange == null) {
            setWidestRange();
        }
        return fpsRange;
    }

    /**
     * The analyzer's only output is each frame's size; the overridden default methods just
     * delegate to the interface.
     */
    private ImageAnalysis.Analyzer getImageAnalyzer() {
        return new ImageAnalysis.Analyzer() {
            @Override
            public void updateTransform(@NonNull Matrix matrix) {
                ImageAnalysis.Analyzer.super.updateTransform(matrix);
            }

            @NonNull
            @Override
            public Size getDefaultTargetResolution() {
                return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
            }

            @Override
            public int getTargetCoordinateSystem() {
                return ImageAnalysis.Analyzer.super.getTargetCoordinateSystem();
            }

            @Override
            public void analyze(@NonNull ImageProxy image) {
                Map<String, Object> map = new HashMap<>();
                // Put all relevant data inside the map and send the image size only
                map.put("imageWidth", image.getWidth());
                map.put("imageHeight", image.getHeight());
                // analyze runs on cameraExecutor, so the event is posted to the main looper to run
                // fireEvent on the main thread.
                new Handler(getContext().getMainLooper()).post(()-> sendFrameEvent(map));
                // ImageAnalysis delivers the next frame only after this one is closed; the size
                // has already been copied, so it is closed at once.
                image.close();
            }

            private void sendFrameEvent(Map<String, Object> map) {
                // Send the cameraframe event to the JS side.
                fireEvent("cameraframe", map);
            }
        };
    }

    /**
     * Maps an absolute path to the app's internal uri through the native bridge; other instance
     * types get an empty string.
     */
    private String getInternalPath(String uri) {
        if (mQASDKInstance instanceof FastSDKInstance) {
            return FileUtils2.toInternalUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(), uri);
        } else {
            return "";
        }
    }

    /**
     * The prefix is quoted so the date pattern copies it literally. Prefix Img gives a name of the
     * form Img_yyyyMMdd_HHmmss, to the second.
     */
    private String getPhotoFileName(String prefix) {
        return DateUtils2.getCurrentDate("'" + prefix + "'_yyyyMMdd_HHmmss", Locale.getDefault());
    }

    /**
     * Only high maps to the quality-first capture mode; normal, low and any other value use the
     * latency-first mode.
     */
    private int getPictureQuality(String quality) {
        if (quality.equals(HIGH)) {
            return ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY;
        }
        return ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY;
    }

    /**
     * Runs after a runtime-permission result and reads the grants again, so it does not depend on
     * the result arrays. Without them it fires error if script listens for it.
     */
    private void initEvent() {
        boolean hasCameraPermission = PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                Manifest.permission.CAMERA);
        boolean hasWriteExternalPermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            hasWriteExternalPermission = PermissionUtils2.hasPermission(mQASDKInstance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (hasCameraPermission && hasWriteExternalPermission) {
            startCamera();
        } else {
            notifyBindError();
        }
    }

    /**
     * Checks both levels without requesting anything. It fails the callback with 201 when the
     * per-app permission is missing, and with the default error code when only the Android
     * permission is missing.
     */
    private boolean isPermissionGranted(JSCallback callback) {
        boolean hasDynamicCameraPermission = checkDynamicPermission("CAMERA");
        boolean hasNativeCameraPermission = checkPermission();
        if (!(hasDynamicCameraPermission && hasNativeCameraPermission)) {
            if (!hasDynamicCameraPermission) {
                CallbackUtils.failWithCode(callback, STR_MSG_USER_DENIED_AND_NO_PERMISSION, 201);
            } else {
                CallbackUtils.failWithCode(callback, STR_MSG_USER_DENIED_AND_NO_PERMISSION,
                        StatusCodes4.DEFAULT_ERROR);
            }
            return false;
        }
        return true;
    }

    /**
     * Fires only if script registered an error listener through addEvent.
     */
    private void notifyBindError() {
        if (!mIsBindError) {
            return;
        }
        Map<String, Object> map = new HashMap<>(2);
        map.put("timeStamp", System.currentTimeMillis());
        map.put("detail", STR_ERR_MSG_NO_CAMERA_PERMISSION);
        fireEvent("error", map);
    }

    /**
     * Maps quality to a fixed portrait size: high 1080x1920, low 480x640, anything else 720x1280;
     * qualityOf turns the size into a recorder quality. compressed adds a target bitrate of 690000
     * bits per second.
     */
    @SuppressLint("RestrictedApi")
    private void prepareCameraForRecord(boolean compressed,  String quality) {
        if (quality.equals(HIGH)) {
            calculatedPreviewFrameSize = new Size(1080, 1920);
        } else if (quality.equals(LOW)) {
            calculatedPreviewFrameSize = new Size(480, 640);
        } else calculatedPreviewFrameSize = new Size(720, 1280);

        if (compressed) {
            videoCapture = VideoCapture.withOutput(new Recorder.Builder()
                    .setQualitySelector(qualityOf(calculatedPreviewFrameSize)).setTargetVideoEncodingBitRate(690000).build());
        } else {
          videoCapture = VideoCapture.withOutput(new Recorder.Builder()
                    .setQualitySelector(qualityOf(calculatedPreviewFrameSize)).build());
        }
        // Unbinding everything drops frame analysis while recording. Preview, the new video
        // capture and the current photo capture are bound together, and the returned camera is
        // stored so torch calls reach this binding.
        cameraProvider.unbindAll();
        camera =
                cameraProvider.bindToLifecycle((AppCompatActivity) mQASDKInstance.getContext(), cameraSelector,
                        preview,  videoCapture, imageCapture);
        camera.getCameraControl().enableTorch(isAlwaysTorch);
        // The preview surface is attached again after the rebind, as startCamera does.
        Preview.SurfaceProvider previewSurfaceProvider = previewView.getSurfaceProvider();
        preview.setSurfaceProvider(previewSurfaceProvider);
    }

    /**
     * The name is stored before asking so the result callback knows which flow to continue.
     */
    private void requestDynamicPermission(String service) {
        if (mDynamicPermission != null) {
            lastDynamicPermissionName = service;
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, service);
        }
    }

    /**
     * Resets scene and lock settings to automatic. mIsSetExposureCompensation and fpsRange keep
     * their values.
     */
    private void setDefaults() {
        autoExposureLock = false;
        autoWhiteBalanceLock = false;
        exposureCompensation = 0;
        sceneMode = SceneMode.SCENE_MODE_AUTO.getKey();
    }

    /**
     * Torch calls are skipped until startCamera has bound a camera.
     */
    private void setEnableTorch(boolean enabled) {
        if (camera != null) {
            camera.getCameraControl().enableTorch(enabled);
        }
    }

    /**
     * Writes the stored settings as Camera2 options into a preview or photo builder. Compensation
     * and the auto-exposure lock are exclusive: once compensation has been set, the lock is not
     * sent. A scene mode other than auto switches the control mode to use-scene-mode and sends
     * that mode's Camera2 value.
     */
    @SuppressLint("UnsafeExperimentalUsageError")
    private void setExtender(Camera2Options.Camera2OptionsBuilder<?> Builder) {
        if (mIsSetExposureCompensation) {
            Builder.setOption(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
        } else {
            Builder.setOption(CaptureRequest.CONTROL_AE_LOCK, getAutoExposureLock());
        }
        Builder.setOption(CaptureRequest.CONTROL_AWB_LOCK, getAutoWhiteBalanceLock());

        if (sceneMode.equals(SceneMode.SCENE_MODE_AUTO.getKey())) {
            Builder.setOption(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        } else {
            Builder.setOption(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_USE_SCENE_MODE);
            Builder.setOption(CaptureRequest.CONTROL_SCENE_MODE, SceneMode.getValueForKey(sceneMode));
        }
    }

    /**
     * Stores the photo flash mode and clears the torch. A live ImageCapture is updated directly;
     * otherwise startCamera applies the mode to the next one it builds.
     */
    private void setFlashMode(int flashMode) {
        mFlashModeInt = flashMode;
        // 关闭常亮模式
        isAlwaysTorch = false;
        if (imageCapture != null) {
            imageCapture.setFlashMode(flashMode);
            camera.getCameraControl().enableTorch(false);
        }
    }

    /**
     * Maps flash to photo flash modes. on and torch force the scene mode back to auto. torch
     * leaves the photo flash mode as it was and only sets isAlwaysTorch, which startCamera
     * applies. Unknown values change nothing, but a requested restart still rebuilds the camera.
     */
    private void setFlashModeCamera(boolean restart) {
        switch (flash) {
            case FLASH_OFF:
                setFlashMode(ImageCapture.FLASH_MODE_OFF);
                break;
            case FLASH_AUTO:
                setFlashMode(ImageCapture.FLASH_MODE_AUTO);
                break;
            case FLASH_ON:
                sceneMode = SceneMode.SCENE_MODE_AUTO.getKey();
                setFlashMode(ImageCapture.FLASH_MODE_ON);
                break;
            case FLASH_ALWAYS_ON:
                sceneMode = SceneMode.SCENE_MODE_AUTO.getKey();
                isAlwaysTorch = true;
                break;
            default:
                break;
        }
        if (restart) {
            startCamera();
        }
    }

    /**
     * While recording, flash works through the torch alone: off turns it off, and auto, on and
     * torch all turn it on.
     */
    private void setFlashModeRecording() {
        switch (flash) {
            case FLASH_OFF:
                setEnableTorch(false);
                break;
            case FLASH_AUTO:
            case FLASH_ON:
            case FLASH_ALWAYS_ON:
                setEnableTorch(true);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the range with the largest span, with the first one winning ties. For [15,15], [7,30]
     * and [30,30] the result is 7..30. With no ranges available it stores 0..0.
     */
    private void setWidestRange() {
        int minFps = 0;
        int maxFps = 0;
        Range<Integer>[] fpsRanges = getAvailableTargetFpsRanges();
        if (fpsRanges != null) {
            for (Range<Integer> range : fpsRanges) {
                if (maxFps - minFps < range.getUpper() - range.getLower()) {
                    maxFps = range.getUpper();
                    minFps = range.getLower();
                }
            }
        }
        fpsRange = new Range<>(minFps, maxFps);
    }

    /**
     * Returns without doing anything when the per-app camera permission is missing or
     * createViewImpl has not made the view yet.
     */
    @SuppressLint("RestrictedApi")
    private void startCamera() {
        if (!checkDynamicPermission("CAMERA")) {
            return;
        }
        if (previewView == null)
            return;
        // The view's current size sets the preview's target resolution and, through mRatio, the
        // photo aspect ratio.
        calculatedPreviewFrameSize = calcFrameSize(previewView.getWidth(), previewView.getHeight());
        mRatio = aspectRatio(calculatedPreviewFrameSize.getWidth(),
                calculatedPreviewFrameSize.getHeight());

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(mQASDKInstance.getContext());
        // The provider arrives asynchronously. The listener runs on the main executor and rebuilds
        // the whole pipeline from the current fields each time.
        cameraProviderFuture.addListener(() -> {
            try {
                Preview.Builder PreviewBuilder;
                Camera2Options.Camera2OptionsBuilder<?> builder;
                PreviewBuilder = new Preview.Builder();
                builder = new Camera2Options.Camera2OptionsBuilder<>(PreviewBuilder);
                // The wrapping builder writes into PreviewBuilder, so the Camera2 options reach
                // the preview requests.
                setExtender(builder);

                if (fpsRange != null) {
                    builder.setOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                            getFpsRange());
                }
                cameraProvider = cameraProviderFuture.get();
                preview = PreviewBuilder.setTargetResolution(calculatedPreviewFrameSize).build();

                // CameraStateMonitor tracks captures by hashCode, so the old ImageCapture is
                // removed before it is replaced.
                if (this.imageCapture != null) {
                    CameraStateMonitor.INSTANCE.removeCameraSource(this.imageCapture.hashCode());
                }
                this.imageCapture =
                        new ImageCapture.Builder()
                                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                                .setFlashMode(mFlashModeInt)
                                .setTargetAspectRatio(mRatio)
                                .build();

                cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(getDevicePositionInt())
                        .build();

                imageAnalysis = new ImageAnalysis.Builder().build();
                imageAnalysis.setAnalyzer(cameraExecutor, getImageAnalyzer());

                // Unbinding every use case first lets lens, resolution and options change.
                // Preview, photo capture and analysis are then bound together on the activity's
                // lifecycle, which needs the context to be an AppCompatActivity.
                cameraProvider.unbindAll();
                camera =
                        cameraProvider.bindToLifecycle((AppCompatActivity) mQASDKInstance.getContext(),
                                cameraSelector, preview, this.imageCapture, imageAnalysis);

                // Torch and preview surface are set on the new binding. camerainitdone is fired
                // after each rebuild, but only while script listens for it.
                setEnableTorch(isAlwaysTorch);
                Preview.SurfaceProvider previewSurfaceProvider = previewView.getSurfaceProvider();
                preview.setSurfaceProvider(previewSurfaceProvider);
                if (mIsBindCameraInitDone) {
                    fireEvent("camerainitdone");
                }
            } catch (InterruptedException e) {
                // the camera provider could not be obtained; the preview stays unbound
            } catch (ExecutionException e) {
                // the camera provider could not be obtained; the preview stays unbound
            }
        }, PermissionChecker2.getMainExecutor(getContext()));
    }

    /**
     * Handles the three camera events itself and sets listener flags for error and camerainitdone.
     * cameraframe needs no flag because the analyzer always fires it. Other events go to the
     * superclass.
     */
    @Override
    public boolean addEvent(String event) {
        if (event == null) {
            return false;
        }
        switch (event) {
            case "error":
                mIsBindError = true;
                return true;
            case "camerainitdone":
                mIsBindCameraInitDone = true;
                return true;
            case "cameraframe":
                return true;
            default:
                return super.addEvent(event);
        }
    }

    @Override
    public void destroy() {
        // Releases the preview view's half-screen registration before the usual teardown.
        if (previewView != null) {
            previewView.unregisterHalfScreen();
        }
        super.destroy();
    }

    public boolean getAutoExposureLock() {
        return autoExposureLock;
    }

    public boolean getAutoWhiteBalanceLock() {
        return autoWhiteBalanceLock;
    }

    /**
     * Reports state from the live objects where it can: lens facing from cameraSelector, and flash
     * from the torch state first and then the ImageCapture flash mode. Flash is left out until a
     * camera is bound, and the frame-rate keys until fpsRange is set.
     */
    @Override
    @SuppressLint("RestrictedApi")
    @NonNull
    public JSONObject getComputedStyle() {
        JSONObject styles = super.getComputedStyle();

        if (cameraSelector != null) {
            Integer devicePosition = cameraSelector.getLensFacing();
            String positionString =
                    (devicePosition == null || devicePosition != CameraSelector.LENS_FACING_FRONT) ? "back" :
                            "front";
            styles.put("deviceposition", positionString);
        }

        if (camera != null) {
            String flashString;
            // 首先检查 闪烁
            Integer flash = camera.getCameraInfo().getTorchState().getValue();
            if (flash != null && flash == TorchState.ON) {
                flashString = FLASH_ALWAYS_ON;
            } else if (imageCapture != null) {
                // Check flash on photo
                switch (imageCapture.getFlashMode()) {
                    case ImageCapture.FLASH_MODE_AUTO:
                        flashString = FLASH_AUTO;
                        break;
                    case ImageCapture.FLASH_MODE_ON:
                        flashString = FLASH_ON;
                        break;
                    case ImageCapture.FLASH_MODE_OFF:
                        flashString = FLASH_OFF;
                        break;
                    default:
                        flashString = FLASH_AUTO;
                }
            } else {
                flashString = FLASH_AUTO;
            }
            styles.put("flash", flashString);
        }

        styles.put("framesize", String.valueOf(getFrameSize()));
        styles.put("autoexposurelock", String.valueOf(getAutoExposureLock()));
        styles.put("autowhitebalancelock", String.valueOf(getAutoWhiteBalanceLock()));
        styles.put("exposureCompensation", String.valueOf(exposureCompensation));
        if (fpsRange != null) {
            styles.put("minFps", String.valueOf(fpsRange.getLower()));
            styles.put("maxFps", String.valueOf(fpsRange.getUpper()));
        }
        return styles;
    }

    @JSMethod
    @SuppressLint("UnsafeExperimentalUsageError")
    public void getExposureCompensation(JSCallback callback) {
        // Returns the stored value, not one read back from the camera.
        if (!isPermissionGranted(callback)) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("exposurecompensation", exposureCompensation);
        CallbackUtils.success(callback, object);
    }

    @JSMethod
    public void getExposureCompensationRange(JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }
        // Fails with 300 when no camera is bound yet or the characteristics could not be read.
        Range<Integer> range = getExposureRange();
        if (range != null) {
            CallbackUtils.success(callback, createRangeJsonObject(range));
        } else {
            CallbackUtils.failWithCode(callback, "Can't get range", 300);
        }
    }

    public String getFlash() {
        return flash;
    }

    public String getFrameSize() {
        return frameSize;
    }

    @JSMethod
    public void getPreviewFpsRange(JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }

        // Reading the range also stores the widest range when none was chosen, so the next
        // startCamera applies it.
        JSONObject object = createRangeJsonObject(getFpsRange());
        CallbackUtils.success(callback, object);
    }

    @JSMethod
    public void getSupportedPreviewFpsRange(JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }

        // Each supported range becomes a {min, max} entry under supportfpsrange; without
        // characteristics the call fails with 300.
        Range<Integer>[] fpsRangesArray = getAvailableTargetFpsRanges();
        if (fpsRangesArray != null) {
            JSONArray fpsRanges = new JSONArray();
            for (Range<Integer> range : fpsRangesArray) {
                fpsRanges.add(createRangeJsonObject(range));
            }
            JSONObject object = new JSONObject();
            object.put("supportfpsrange", fpsRanges);
            CallbackUtils.success(callback, object);
        } else {
            CallbackUtils.failWithCode(callback, "Can't get fps range", 300);
        }
    }

    @JSMethod
    public void getSupportedSceneModes(JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }

        List<Integer> availableSceneModes =
                getAvailableSceneModes();

        // auto is always listed first. Camera modes that have no SceneMode key are left out.
        JSONArray availableModes = new JSONArray();
        availableModes.add(SceneMode.SCENE_MODE_AUTO.getKey());
        String mode;
        for (int i = 0; i < availableSceneModes.size(); i++) {
            mode = SceneMode.getKeyForValue(availableSceneModes.get(i));
            if (mode != null) {
                availableModes.add(mode);
            }
        }

        JSONObject object = new JSONObject();
        object.put("supportedscenemodes", availableModes);
        CallbackUtils.success(callback, object);
    }

    @Override
    public void onActivityPause() {
        // videoCapture exists once any recording has been prepared. In that case pausing stops the
        // recording and sends its result to the startRecord callback.
        if (videoCapture != null)
            stopRecord(new JSONObject(), recordJsCallback);
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Resume resets the lock, exposure and scene settings, then rebuilds the camera.
        setDefaults();
        startCamera();
    }

    @Override
    public void onHostViewAttached(ViewGroup view) {
        // The permission check runs before the superclass handles the attach.
        checkCameraPermissionOn();
        super.onHostViewAttached(view);
    }

    /**
     * Continues the flow that asked. A granted audio permission runs startRecord again with the
     * saved arguments. A granted camera permission checks the Android permission and starts the
     * camera, and a refused one fires error. A refused audio permission ends without a callback.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (lastDynamicPermissionName.equals("RECORD_AUDIO")) {
            if (isAgree) {
                startRecord(this.recordParams, this.recordJsCallback);
            }
        } else {
            if (isAgree) {
                if (checkNativePermission()) {
                    startCamera();
                }
            } else {
                notifyBindError();
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result is handed to the shared handler without further action.
        if (grantResults.length == 0) {
            PermissionUtils2.handlePermissionsResult((Activity) mQASDKInstance.getContext(), permissions,
                    grantResults);
            return;
        }
        // Code 501 carries two entries only below Android 11, where camera and storage are
        // requested together. Any other count, such as the single camera entry from Android 11 on,
        // goes to initEvent, which reads the grants again.
        if (requestCode == 501 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions.length != 2 || grantResults.length != 2) {
                initEvent();
                PermissionUtils2.handlePermissionsResult((Activity) mQASDKInstance.getContext(), permissions,
                        grantResults);
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initEvent();
            } else {
                notifyBindError();
            }
        }
        // Code 507 is the microphone request from checkMicDynamicPermission. A grant runs
        // startRecord again with the saved arguments; a refusal shows a toast.
        if (requestCode == 507) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord(this.recordParams, this.recordJsCallback);
            } else {
                Toast.makeText(getContext().getApplicationContext(),
                        getContext().getString(R.string.fast_record_message), Toast.LENGTH_SHORT).show();
            }
        }
        // Every non-empty result also reaches the shared handler at the end.
        PermissionUtils2.handlePermissionsResult((Activity) mQASDKInstance.getContext(), permissions, grantResults);
    }

    /**
     * Returns false when a lens change is refused during recording or the superclass does not
     * handle the key. Handled keys return true even when their value is ignored.
     */
    @Override
    public boolean setAttribute(String key, Object value) {
        Boolean history;
        history = true;
        switch (key) {
            case "deviceposition":
                if (isRecording) {
                    Toast.makeText(getContext().getApplicationContext(),
                            getContext().getString(R.string.fast_device_position_message), Toast.LENGTH_SHORT).show();
                    history = false;
                } else {
                    String position = QAUtils.getString(value, null);
                    if (position != null) {
                        setDevicePosition(position);
                    }
                }
                break;
            case "framesize":
                // A missing value becomes normal; setFrameSize ignores unsupported ones.
                setFrameSize(QAUtils.getString(value, NORMAL));
                break;
            case "autowhitebalancelock":
                setAutoWhiteBalanceLock(QAUtils.getBoolean(value, false));
                break;
            case "autoexposurelock":
                setAutoExposureLock(QAUtils.getBoolean(value, false));
                break;
            case "flash":
                String strFlash = QAUtils.getString(value, null);
                if (strFlash != null) {
                    // setFlash already stores flash and applies it, restarting the camera when not
                    // recording.
                    setFlash(strFlash);
                    flash = strFlash;
                }
                break;
            default:
                if (!super.setAttribute(key, value)) {
                    history = false;
                }
                break;
        }
        return history;
    }

    public void setAutoExposureLock(boolean lock) {
        // The lock is stored only when the camera reports AE lock support, on Android 6 and later.
        // Storing it clears compensation so setExtender sends the lock again. The camera is
        // rebuilt whether or not anything changed.
        CameraCharacteristics cameraCharacteristics = getCameraCharacteristics();
        if (cameraCharacteristics != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE)) {
            autoExposureLock = lock;
            exposureCompensation = 0;
            mIsSetExposureCompensation = false;
        }
        startCamera();
    }

    public void setAutoWhiteBalanceLock(boolean lock) {
        // Same as the exposure lock: the white-balance lock is stored only when supported, and the
        // camera is rebuilt either way.
        CameraCharacteristics cameraCharacteristics = getCameraCharacteristics();
        if (cameraCharacteristics != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE)) {
            autoWhiteBalanceLock = lock;
        }
        startCamera();
    }

    public void setDevicePosition(String position) {
        // A changed lens restarts with default settings. mIsBindCameraInitDone is cleared first,
        // so that restart fires no camerainitdone.
        if (!devicePosition.equals(position)) {
            devicePosition = position;
            final boolean temporaryAutoWhite = autoWhiteBalanceLock;
            final boolean temporaryAutoExposure = autoExposureLock;
            final int temporaryExposureCompensation = exposureCompensation;
            final String temporaryScaleMode = sceneMode;
            final boolean temporaryCameraInitDone = mIsBindCameraInitDone;
            setDefaults();
            mIsBindCameraInitDone = false;
            startCamera();
            // When any setting differed from its default, the saved values and the init-done flag
            // are restored after 1000 ms and the camera is rebuilt again. For example, a
            // compensation of 2 is 0 for the first restart and reapplied a second later.
            if (temporaryAutoWhite || temporaryAutoExposure ||
                    temporaryExposureCompensation != 0 || !temporaryScaleMode.equals(SceneMode.SCENE_MODE_AUTO.getKey())) {
                setOldDataHandler = null;
                setOldDataHandler = new Handler(Looper.getMainLooper());
                setOldDataHandler.postDelayed(
                        () -> {
                            autoWhiteBalanceLock = temporaryAutoWhite;
                            autoExposureLock = temporaryAutoExposure;
                            exposureCompensation = temporaryExposureCompensation;
                            sceneMode = temporaryScaleMode;
                            mIsBindCameraInitDone = temporaryCameraInitDone;
                            startCamera();
                        }, 1000);
            }
        }
    }
    @JSMethod
    public void setExposureCompensation(JSONObject jsonObject, JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }
        try {
            // With a range of -12..12, a value of 4 is stored, compensation mode is enabled and
            // the camera is rebuilt. A value of 15 fails with 202. No range, as before binding,
            // fails with 300, and so does a parse error.
            int newExposureCompensation = jsonObject.getIntValue("exposurecompensation");
            Range<Integer> range = getExposureRange();
            if (range != null) {
                if (range.contains(newExposureCompensation)) {
                    exposureCompensation = newExposureCompensation;
                    mIsSetExposureCompensation = true;
                    startCamera();
                    CallbackUtils.success(callback, "New Exposure Compensation set");
                } else {
                    CallbackUtils.failWithCode(callback, "Can't set Exposure Compensation, parameter out of range",
                            202);
                }
            } else {
                CallbackUtils.failWithCode(callback, "Can't set Exposure Compensation", 300);
            }
        } catch (Exception e) {
            CallbackUtils.failWithCode(callback, "Can't set Exposure Compensation: " + e.getMessage(),
                    300);
        }
    }
    public void setFlash(String newFlash) {
        // A restart is always allowed here; switchFlashMode skips it during a recording.
        switchFlashMode(newFlash, true);
    }
    public void setFrameSize(String newFrameSize) {
        // A value other than high, normal or low, or the current value, changes nothing and causes
        // no restart.
        if (SUPPORTED_FRAME_SIZES.contains(newFrameSize)) {
            if (!frameSize.equals(newFrameSize)) {
                frameSize = newFrameSize;
                startCamera();
            }
        }
    }
    @JSMethod
    public void setPreviewFpsRange(JSONObject jsonObject, JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }
        Range<Integer>[] supportedFpsRanges = getAvailableTargetFpsRanges();
        if (supportedFpsRanges == null) {
            CallbackUtils.failWithCode(callback, "Can't set fps range", 300);
        } else {
            try {
                JSONObject object = jsonObject.getJSONObject("previewfpsrange");
                int newMinFps = object.getIntValue("min");
                int newMaxFps = object.getIntValue("max");

                // Both ends must lie in one supported range. With [15,30] and [30,30] supported,
                // 20..25 is stored and applied. 10..25 fails with 202 because no single range
                // holds both ends.
                for (Range<Integer> range : supportedFpsRanges) {
                    if (range.contains(newMinFps) && range.contains(newMaxFps) &&
                            newMinFps <= newMaxFps) {
                        fpsRange = new Range<>(newMinFps, newMaxFps);
                        startCamera();
                        CallbackUtils.success(callback, "Fps set!");
                        return;
                    }
                }
                CallbackUtils.failWithCode(callback, "Check your params and try again", 202);
            } catch (Exception e) {
                CallbackUtils.failWithCode(callback, "Can't set fps range: " + e.getMessage(), 300);
            }
        }
    }
    @JSMethod
    public void setSceneMode(JSONObject jsonObject, JSCallback callback) {
        // Reports the call through the framework's BiNormAdapter, when one is set, before any
        // check.
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (adapter != null) {
            adapter.reportEvent(getContext(), "ComponentMethod", QuickAppInfo2.getInstance().getPackageName(),
                    "Camerax.setSceneMode");
        }
        // A null argument, a missing scenemode or the current mode returns without calling the
        // callback; a missing permission has already failed it.
        if (!isPermissionGranted(callback) || jsonObject == null) {
            return;
        }
        String newSceneMode = jsonObject.getString("scenemode");
        if (newSceneMode == null || newSceneMode.equals(sceneMode)) {
            return;
        }
        // The literal auto is always accepted; any other key must map to a mode the current lens
        // lists. Returning to auto reapplies the stored flash without its own restart, because
        // startCamera follows.
        if (newSceneMode.equals(FLASH_AUTO) ||
                getAvailableSceneModes().contains(SceneMode.getValueForKey(newSceneMode))) {
            sceneMode = newSceneMode;
            if (!newSceneMode.equals(SceneMode.SCENE_MODE_AUTO.getKey())) {
                // a non-auto scene mode uses the automatic flash mode
                setFlashMode(ImageCapture.FLASH_MODE_AUTO);
            } else {
                switchFlashMode(flash, false);
            }
            startCamera();
            CallbackUtils.success(callback, "Scene mode set");
        } else {
            CallbackUtils.failWithCode(callback, "Scene mode is not supporting", 202);
        }
    }
    /**
     * Starts video recording. The callback first receives the uri and thumbPath of the video;
     * when the maximum duration is reached it is called again with the final result.
     *
     * @param recorderParams JSON with optional maxduration, compressed and quality
     * @param callback       receives the result or the error
     */
    @JSMethod(uiThread = true)
    @SuppressLint("RestrictedApi")
    public void startRecord(String recorderParams, JSCallback callback) {
        // The arguments are saved first so permission callbacks can resume this call. Checks run
        // in order: camera permissions (fails with 201), the Android microphone permission
        // (resumed from onRequestPermissionsResult), the per-app microphone permission (resumed
        // from onRequestDynamicPermissionResult), then a running recording, which returns
        // silently.
        this.recordParams = recorderParams;
        this.recordJsCallback = callback;
        if (!(checkDynamicPermission("CAMERA") && checkPermission())) {
            CallbackUtils.failWithCode(callback, STR_MSG_USER_DENIED_AND_NO_PERMISSION, 201);
            return;
        }
        if (!checkMicDynamicPermission()) {
            return;
        }
        if (!checkDynamicPermission("RECORD_AUDIO")) {
            requestDynamicPermission("RECORD_AUDIO");
            return;
        }
        if (isRecording) {
            return;
        }
        String maxDurationString = "maxduration";
        // {"maxduration": 30} makes the timer stop the recording after about 30 s. A non-numeric
        // value is logged and the previous limit is kept.
        JSONObject recordJson = JSON.parseObject(recorderParams);
        if (recordJson.containsKey(maxDurationString)) {
            try {
                if (recordJson.get(maxDurationString) != null) {
                    this.maxDuration = Integer.parseInt(recordJson.get(maxDurationString).toString());
                }
            } catch (NumberFormatException e) {
                FastLogUtils.print2Ide(Log.ERROR,
                        "Please just enter numbers without letters or characters. Exception: " + e.toString());
            }
        }
        // A missing compressed means no bitrate target. A missing quality stays empty, which
        // prepareCameraForRecord treats as 720x1280.
        boolean compressed = false;
        String mQuality = "";
        if (recordJson.containsKey("compressed")) {
            compressed = recordJson.getBoolean("compressed");
        }
        if (recordJson.containsKey("quality")) {
            mQuality = recordJson.getString("quality");
        }
        if (cameraProvider == null) {
            CallbackUtils.fail(callback, STR_MSG_CAMERA_PROVIDER_NULL);
            return;
        }
        prepareCameraForRecord(compressed, mQuality);
        File file = getFile(mQASDKInstance.getContext(), callback, VIDEO_FOLDER);
        if (file == null) {
            return;
        }
        // The video and its thumbnail share the folder and differ in prefix and extension; both
        // paths are fixed before recording begins.
        String videoPath = file.getPath() + File.separator + getPhotoFileName(VIDEO_FOLDER) + ".mp4";
        String thumbPath = file.getPath() + File.separator + getPhotoFileName("Thumbnail") + ".png";
        File videoFile = new File(videoPath);
        FileOutputOptions outputFileOptions = new FileOutputOptions.Builder(videoFile).build();

        // These are reset so the save callback sees only this recording's timeout and stop caller;
        // the timer then starts with no delay.
        isTimeout = false;
        stopRecordCallBack = null;
        timerHandler.postDelayed(timerRunnable, 0);
        setFlashModeRecording();
        // The video capture is tracked in CameraStateMonitor by hashCode from here until the
        // recording ends; every end path removes it.
        CameraStateMonitor.INSTANCE.addVideoSource(videoCapture.hashCode());
        OnVideoSavedCallback savedCallback = new OnVideoSavedCallback() {
            @Override
            public void onVideoSaved(@NonNull VideoRecordEvent.Finalize videoRecordEvent) {
                isRecording = false;
                videoDuration = 0;
                CameraStateMonitor.INSTANCE.removeVideoSource(videoCapture.hashCode());


                // Runs on cameraExecutor after the file is finalized. If no bitmap is produced,
                // the thumbnail file is still created, empty.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

                try (FileOutputStream out = new FileOutputStream(thumbPath)) {
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } catch (IOException e) {
                    // the thumbnail is optional; the result is reported without it
                }
                timerHandler.removeCallbacks(timerRunnable);

                JSONObject object = new JSONObject();
                object.put("uri", getInternalPath(videoPath));
                object.put("thumbPath", getInternalPath(thumbPath));

                // The stop caller receives the paths. When the timer ended the recording, the
                // startRecord callback also receives them through complete.
                CallbackUtils.success(stopRecordCallBack, object);
                if (isTimeout) {
                    CallbackUtils.complete(callback, object);
                }
                // The torch stays on after recording only when flash is torch.
                if (!flash.equals(FLASH_ALWAYS_ON)) {
                    camera.getCameraControl().enableTorch(false);
                }

            }

            @Override
            public void onError(int errorCode, @NonNull String message, @Nullable Throwable cause) {
                CameraStateMonitor.INSTANCE.removeVideoSource(videoCapture.hashCode());
                isRecording = false;
                videoDuration = 0;
                timerHandler.removeCallbacks(timerRunnable);

                // Both the start and the stop callbacks receive the recorder's message.
                CallbackUtils.fail(callback, message);
                CallbackUtils.fail(stopRecordCallBack, message);

                if (!flash.equals(FLASH_ALWAYS_ON)) {
                    camera.getCameraControl().enableTorch(false);
                }
            }
        };
        // Recorder events arrive on cameraExecutor through onEvent, which acts only on the final
        // event.
        recording = videoCapture.getOutput().prepareRecording(mQASDKInstance.getContext(), outputFileOptions)
                .withAudioEnabled().start(cameraExecutor, savedCallback::onEvent);
        isRecording = true;
        JSONObject object = new JSONObject();
        object.put("uri", getInternalPath(videoPath));
        object.put("thumbPath", getInternalPath(thumbPath));
        // Uses keep-alive so the same callback can be called again when the timer ends the
        // recording; the paths point to files that are not written yet.
        CallbackUtils.successKeepAlive(callback, object);
    }

    /**
     * The recording quality for the frame size prepareCameraForRecord picked: 1080x1920 full HD, 480x640 SD,
     * else HD (a camera without it records the nearest lower quality).
     */
    private static QualitySelector qualityOf(Size frameSize) {
        // 1080x1920 has height 1920 and gives full HD, 480x640 gives SD, and 720x1280 gives HD. If
        // the camera cannot record that quality, the fallback takes the supported quality nearest
        // below SD, and failing that the one nearest above SD.
        Quality quality = frameSize.getHeight() >= 1920 ? Quality.FHD
                : frameSize.getHeight() <= 640 ? Quality.SD : Quality.HD;
        return QualitySelector.from(quality, FallbackStrategy.lowerQualityOrHigherThan(Quality.SD));
    }

    private void stopVideoRecording() {
        // Clearing the field makes a repeated stop do nothing; the result arrives later as the
        // final event in onEvent.
        if (recording != null) {
            recording.stop();
            recording = null;
        }
    }

    /**
     * The end of a recording: saved, or failed with the recorder's error code.
     */
    private abstract static class OnVideoSavedCallback {
        abstract void onVideoSaved(@NonNull VideoRecordEvent.Finalize videoRecordEvent);

        abstract void onError(int errorCode, @NonNull String message, @Nullable Throwable cause);

        final void onEvent(VideoRecordEvent event) {
            // Start, status and pause events are ignored. The final event is reported as saved, or
            // as an error carrying the cause's message, or "record error" plus the code when there
            // is no cause.
            if (!(event instanceof VideoRecordEvent.Finalize)) {
                return;
            }
            VideoRecordEvent.Finalize finalize = (VideoRecordEvent.Finalize) event;
            if (finalize.hasError()) {
                Throwable cause = finalize.getCause();
                onError(finalize.getError(), cause == null ? "record error " + finalize.getError()
                        : String.valueOf(cause.getMessage()), cause);
            } else {
                onVideoSaved(finalize);
            }
        }
    }

    /**
     * Stops the recording. The callback receives the uri and thumbPath of the saved video,
     * or the error message if saving failed.
     */
    @JSMethod(uiThread = false)
    @SuppressLint("RestrictedApi")
    public void stopRecord(JSONObject jsonObject, JSCallback callback) {
        // The callback is stored for the save callbacks, which call it when the recording
        // finalizes. Stopping also cancels the duration timer.
        this.stopRecordCallBack = callback;
        if (videoCapture != null) {
            CameraStateMonitor.INSTANCE.removeVideoSource(videoCapture.hashCode());
        }
        stopVideoRecording();
        timerHandler.removeCallbacks(timerRunnable);
    }

    public void switchFlashMode(String newFlash, boolean restart) {
        // The value is stored first. During a recording only the torch changes; otherwise the
        // photo flash is set and the camera is rebuilt if restart is true.
        flash = newFlash;
        if (isRecording) {
            // Recording
            setFlashModeRecording();
        } else {
            setFlashModeCamera(restart);
        }
    }

    /**
     * Takes a photo. The callback receives the uri and orientation of the saved image,
     * or the error if the capture was unsuccessful.
     */
    @JSMethod
    public void takePhoto(String photoParams, JSCallback callback) {
        if (!isPermissionGranted(callback)) {
            return;
        }
        String quality = "";
        boolean cropImage = false;
        // quality and cropimage are optional, and a parse error fails the call. A missing or empty
        // quality becomes normal, which getPictureQuality maps to the latency-first mode.
        try {
            JSONObject jsonObject = JSON.parseObject(photoParams);
            quality = jsonObject.getString(QUALITY);
            cropImage = Attributes.getBoolean(jsonObject.getBoolean(CROP_IMAGE), false);
        } catch (JSONException jsonException) {
            CallbackUtils.fail(callback, "parse params failed.");
            return;
        }

        if (TextUtils.isEmpty(quality)) {
            quality = NORMAL;
        }
        int qualityPicture = getPictureQuality(quality);
        File file = getFile(mQASDKInstance.getContext(), callback, IMAGE_FOLDER);
        if (file == null) {
            return;
        }
        String imagePath = file.getPath() + File.separator + getPhotoFileName(IMAGE_FOLDER) + ".jpg";
        File imageFile = new File(imagePath);

        ImageCapture.Metadata imageCaptureMetadata = new ImageCapture.Metadata();
        // Photos from the front lens are saved mirrored horizontally.
        if (getDevicePositionInt() == CameraSelector.LENS_FACING_FRONT) {
            imageCaptureMetadata.setReversedHorizontal(true);
        }

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions
                .Builder(imageFile)
                .setMetadata(imageCaptureMetadata).build();
        // Fails until startCamera has obtained the provider.
        if (cameraProvider == null) {
            CallbackUtils.fail(callback, STR_MSG_CAMERA_PROVIDER_NULL);
            return;
        }
        // This may rebuild ImageCapture for the requested mode, so monitoring and the capture use
        // the new instance.
        buildImageCapture(qualityPicture, cropImage);
        // The orientation listener runs only from here until the save or error callback, so the
        // reported orientation comes from around capture time.
        orientationEventListener.enable();
        CameraStateMonitor.INSTANCE.addCameraSource(imageCapture.hashCode());
        imageCapture.takePicture(outputFileOptions, cameraExecutor,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                        // Runs on cameraExecutor once the photo is written to imagePath.
                        CameraStateMonitor.INSTANCE.removeCameraSource(imageCapture.hashCode());
                        orientationEventListener.disable();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uri", getInternalPath(imagePath));
                        jsonObject.put("orientation", mOrientation);
                        CallbackUtils.success(callback, jsonObject);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        CameraStateMonitor.INSTANCE.removeCameraSource(imageCapture.hashCode());
                        CallbackUtils.failWithCode(callback, exception.getMessage(), 200);
                        orientationEventListener.disable();
                    }
                });
    }

    @Override
    @JSMethod
    public void toTempFilePath(String json, JSCallback callback) {
        // Snapshots are refused with code 203 whatever the arguments.
        CallbackUtils.failWithCode(callback, "this component is not supported to create snapshot",
                203);
    }

    @Override
    public CameraPreviewView createViewImpl() {
        // The view is kept because startCamera, buildImageCapture and the permission flow use it;
        // until this runs, startCamera does nothing.
        previewView = new CameraPreviewView(getContext());
        previewView.setComponent(this);
        return previewView;
    }
}
