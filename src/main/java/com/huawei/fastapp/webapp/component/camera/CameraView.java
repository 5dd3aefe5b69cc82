package com.huawei.fastapp.webapp.component.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.CameraCaptureCallback;
import com.huawei.fastapp.CameraComponentHost;
import com.huawei.fastapp.ErrorListener;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.StateEventListener;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Refresh and Interaction for the camera.
 *
 */

@TargetApi(21)
public class CameraView extends FrameLayout implements CameraCaptureCallback {
    /**
     * Applied screen rotation Angle of the camera image.
     */
    public static final int ROTATION_90 = 90;

    /**
     * Applied screen rotation Angle of the camera image.
     */
    public static final int ROTATION_180 = 180;

    /**
     * Camera component debugging tag.
     */
    public static final String TAG = "CameraView";

    /**
     * View screen width.
     */
    public static int screenWidth;

    /**
     * View screen height.
     */
    public static int screenHeight;

    /**
     * Camera Component width.
     */
    public static int cameraComponentWidth;

    /**
     * Camera Component height.
     */
    public static int cameraComponentHeight;

    /**
     * Camera preview mode,low normal high,String.
     */
    public static String quality;

    /**
     * Camera takePicture Success Callback.
     */
    public static PictureCallback pictureCallback;

    /**
     * Camera TextureView.
     */
    public static CameraTextureView cameraTextureView;

    /**
     * Front camera.
     */
    public static final String FACING_FRONT = "front";

    /**
     * Back camera.
     */
    public static final String FACING_BACK = "back";

    /**
     * quality High.
     */
    public static final String QUALITY_HIGH = "high";

    /**
     * quality Low.
     */
    public static final String QUALITY_LOW = "low";

    /**
     * quality Normal.
     */
    public static final String QUALITY_NORMAL = "normal";
    /**
     * Camera Preview Quality: Low.
     */
    public static final int QUALITY_LOW_VALUE = 20;

    /**
     * Camera Preview Quality: Normal.
     */
    public static final int QUALITY_NORMAL_VALUE = 60;

    /**
     * Camera Preview Quality: High.
     */
    public static final int QUALITY_HIGH_VALUE = 100;

    /**
     * Camera takePicture Success Callback.
     */
    public interface PictureCallback {
        /**
         * Execute after camera takePicture.
         *
         * @param success Whether takePicture execute success.
         * @param url     If success, return file url.
         */
        void onResult(boolean success, String url);
    }

    /**
     * State of scanning.
     */
    public boolean scanMode = false;

    /**
     * Set by initView and cleared by stopPreview; isPreviewing returns it.
     */
    public boolean mPreviewing = false;

    /**
     * QASDK Instance.
     */
    public QASDKInstance mSDKInstance = null;

    /***
     * HostCamera Instance.
     */
    public CameraComponentHost mHost = null;

    /**
     * Camera Component Notify Callback.
     */
    public StateEventListener mComponentCallback = null;

    /**
     * Creates the camera view.
     *
     * @param context context.
     */
    public CameraView(Context context) {
        super(context);
    }

    /*
     * CameraView constructor for CameraView Component
     * @param host host
     * @param componentHost componentHost
     * @param componentCallback componentCallBack
     */
    public CameraView(HostComponent host, CameraComponentHost componentHost, StateEventListener componentCallback) {
        // The host serves both as the context source and as the SDK instance.
        this(host.getContext());
        mSDKInstance = host;
        mHost = componentHost;
        mComponentCallback = componentCallback;
    }

    /*
     *  Get the listener of this camera view component.
     */
    public static StateEventListener getPictureCallbackOwner(CameraView view) {
        return view.mComponentCallback;
    }

    /*
     * Camera preview fragment monitoring init.
     *
     * @param context Content of camera preview area
     */
    public void initView(Context context) {
        // cameraTextureView is static, so this replaces the texture view of any other CameraView;
        // every static field here is shared by all instances.
        cameraTextureView = new CameraTextureView(context, mSDKInstance, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        this.addView(cameraTextureView, params);
        // The preview is started with the screen size, not the view size. The size is stored
        // statically so resumeCamera can reuse it.
        int width = QAViewUtils.getScreenWidth(context);
        int height = QAViewUtils.getScreenHeight(context);
        setScreenWidth(width);
        setScreenHeight(height);
        cameraTextureView.startCamera(getScreenWidth(), getScreenHeight());
        mPreviewing = true;
        // Needs the three-argument constructor; the one-argument constructor leaves
        // mComponentCallback null.
        mComponentCallback.onMounted(null);
        // onError checks errorCallback for null, so a camera error reported before this line
        // reaches no listener.
        cameraTextureView.setCameraErrorCallback(new ErrorListener() {
            @Override
            public void onError(int code) {
                Map<String, Object> result = new HashMap<>();
                // The result map carries key "res", for example "camera stop,code:3".
                result.put("res", "camera stop,code:" + code);
                getPictureCallbackOwner(CameraView.this).onExit(result);
            }
        });
    }

    /***
     * Set camera component width.
     * @param cameraComponentWidth
     */
    public static void setCameraComponentWidth(int cameraComponentWidth) {
        CameraView.cameraComponentWidth = cameraComponentWidth;
    }

    /***
     * Set camera component height.
     * @param cameraComponentHeight
     */
    public static void setCameraComponentHeight(int cameraComponentHeight) {
        CameraView.cameraComponentHeight = cameraComponentHeight;
    }

    /**
     * Set cameraTextureView.
     *
     * @param cameraTextureView cameraTextureView
     */
    public static void setCameraTextureView(CameraTextureView cameraTextureView) {
        CameraView.cameraTextureView = cameraTextureView;
    }

    /**
     * Set pictureCallback.
     *
     * @param pictureCallback pictureCallback.
     */
    public static void setPictureCallback(PictureCallback pictureCallback) {
        CameraView.pictureCallback = pictureCallback;
    }

    /**
     * Set screenWidth.
     *
     * @param screenWidth screenWidth
     */
    public static void setScreenWidth(int screenWidth) {
        CameraView.screenWidth = screenWidth;
    }

    /**
     * Set screenHeight.
     *
     * @param screenHeight screenHeight
     */
    public static void setScreenHeight(int screenHeight) {
        CameraView.screenHeight = screenHeight;
    }

    /**
     * Set quality.
     *
     * @param quality quality
     */
    public static void setQuality(String quality) {
        CameraView.quality = quality;
    }

    /**
     * Clean cameraTextureView.
     */
    public static void clearCameraTextureView() {
        CameraView.cameraTextureView = null;
    }

    /**
     * Get cameraView CameraTextureView.
     *
     * @return CameraTextureView CameraTextureView.
     */
    public static CameraTextureView getCameraTextureView() {
        return CameraView.cameraTextureView;
    }

    /**
     * Get the height of ScreenHeight.
     *
     * @return ScreenHeight height of ScreenHeight
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Get the width of ScreenWidth.
     *
     * @return ScreenWidth Get the width of ScreenWidth
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void notifyPictureResult(boolean success, String url) {
        // pictureCallback is static and must be set through setCameraPictureCallback before a
        // result arrives.
        CameraView.pictureCallback.onResult(success, url);
    }

    @Override
    public void notifyComponent(Map<String, Object> map) {
        mComponentCallback.onCreated(map);
    }

    /**
     * Get camera component height.
     * @return cameraComponent height.
     */
    private int getCameraComponentHeight() {
        // 0 when no host component was given.
        return mHost != null ? mHost.getComponentHeight() : 0;
    }

    /**
     * Get camera component width.
     * @return cameraComponent width.
     */
    private int getCameraComponentWidth() {
        return mHost != null ? mHost.getComponentWidth() : 0;
    }

    /**
     * Update Camera info.
     */
    public final void updateCameraSize() {
        // -1 is the initial value in CameraBaseTextureView. Only ids "0" and "1" get a fallback;
        // any other id keeps -1.
        if (cameraTextureView.sensorOrientation == -1) {
            // Fall back to the usual orientation of the back and front camera.
            if (cameraTextureView.cameraId.equals("0")) {
                cameraTextureView.sensorOrientation = CameraView.ROTATION_90;
            } else if (cameraTextureView.cameraId.equals("1")) {
                cameraTextureView.sensorOrientation = CameraBaseTextureView.ROTATION_270;
            }
        }
        // The host's component size is stored statically and read back by the ...CallBack getters.
        setCameraComponentHeight(getCameraComponentHeight());
        setCameraComponentWidth(getCameraComponentWidth());
    }

    @Override
    public int getCameraComponentHeightCallBack() {
        return cameraComponentHeight;
    }

    @Override
    public int getCameraComponentWidthCallBack() {
        return cameraComponentWidth;
    }

    @Override
    public int getCameraQuality() {
        return getQuality();
    }

    /**
     * Get quality preference.
     *
     * @return quality,its value must be Integer.
     */
    public int getQuality() {
        // Both null and any unrecognized string map to 60. Matching is case-sensitive, so "LOW"
        // also gives 60.
        if (quality == null) {
            return QUALITY_NORMAL_VALUE;
        }
        int result;
        switch (quality) {
            case QUALITY_LOW:
                result = QUALITY_LOW_VALUE;
                break;
            case QUALITY_NORMAL:
                result = QUALITY_NORMAL_VALUE;
                break;
            case QUALITY_HIGH:
                result = QUALITY_HIGH_VALUE;
                break;
            default:
                result = QUALITY_NORMAL_VALUE;
        }
        return result;
    }

    @Override
    public boolean getScanMode() {
        return scanMode;
    }

    /**
     * Obtains camera status.
     *
     * @return previewing
     */
    public boolean isPreviewing() {
        return mPreviewing;
    }

    /**
     * Control camera to stop preview.
     */
    public void stopPreview() {
        if (cameraTextureView == null) {
            return;
        }
        // The camera and threads are released, then the static reference is dropped. Until
        // initView runs again, resumeCamera, takePicture, setDevicePositionAtCameraView and
        // setFlashMode return without acting.
        cameraTextureView.releaseCamera();
        clearCameraTextureView();
        mPreviewing = false;
    }

    /**
     * Control camera to recovery preview.
     */
    public void resumeCamera() {
        if (cameraTextureView == null) {
            return;
        }
        // Reuses the screen size stored by initView.
        cameraTextureView.startCamera(screenWidth, screenHeight);
    }

    /**
     * Start takePicture.
     *
     * @param callback callback.
     */
    public void takePicture(JSCallback callback) {
        if (cameraTextureView != null) {
            // The component size is refreshed before every capture, so the size callbacks report
            // current values.
            updateCameraSize();
            cameraTextureView.startRecording(callback);
        }
    }

    /**
     * Start takePicture.
     *
     * @param callback callback.
     * @param mirror   mirror.
     */
    public void takePictureWithMirror(JSCallback callback, boolean mirror) {
        if (cameraTextureView != null) {
            updateCameraSize();
            cameraTextureView.stopRecording(callback, mirror);
        }
    }

    /**
     * Set frame size.
     *
     * @param frameSize frameSize.
     */
    public void setFrameSize(String frameSize) {

    }

    /*
     * Set the current camera preview mode.
     *
     * @param   newSize  high, normal, or low.
     */
    public void updateQuality(@Nullable String newSize) {
        // The quality is stored even without a texture view; getCameraQuality reads it at the next
        // session setup.
        setQuality(newSize);
        if (cameraTextureView != null) {
            // While no session is ready there is no restart; the stored quality is picked up
            // later.
            if (cameraTextureView.sessionReady) {
                /*
                 * After switching, need to restart the session to configure the
                 * corresponding parameters.
                 */
                cameraTextureView.sessionReady = false;
                updateCameraSize();
                cameraTextureView.restartCamera();
            }
        }
    }

    /**
     * Set the picture callback.
     *
     * @param pictureCallback pictureCallback.
     */
    public void setCameraPictureCallback(PictureCallback pictureCallback) {
        setPictureCallback(pictureCallback);
    }

    /*
     * Set the mode, normal or scanCode.
     *
     * @param   skipProcessing  scanCode turns the scan mode on,
     *                           any other value turns it off.
     */
    public void setMode(String skipProcessing) {
        // The match is exact and case-sensitive; a null argument throws NullPointerException.
        if (skipProcessing.equals("scanCode")) {
            scanMode = true;
        } else {
            scanMode = false;
        }
    }

    /*
     * Set the direction of the camera.
     * Front camera or rear camera.
     * @param lensFacing back or front.
     */
    public void setDevicePositionAtCameraView(String lensFacing) {
        if (cameraTextureView == null) {
            return;
        }
        // "back" selects index 0 and "front" index 1; any other value leaves cameraNum unchanged.
        // A null argument throws NullPointerException.
        if (lensFacing.equals(FACING_BACK)) {
            cameraTextureView.setCameraNum(0);
        } else if (lensFacing.equals(FACING_FRONT)) {
            cameraTextureView.setCameraNum(1);
        }
        // The camera restarts only while previewing; otherwise the new index takes effect on the
        // next open.
        if (cameraTextureView.state == CameraBaseTextureView.STATE_PREVIEW) {
            cameraTextureView.restartCamera();
        }
    }

    /**
     * Set flash mode of camera.
     *
     * @param mode flash mode.
     */
    public void setFlashMode(String mode) {
        if (cameraTextureView == null) {
            return;
        }
        try {
            cameraTextureView.setFlashMode(mode);
        } catch (CameraAccessException e) {
            // The flash mode stays unchanged.
        }
    }
}
