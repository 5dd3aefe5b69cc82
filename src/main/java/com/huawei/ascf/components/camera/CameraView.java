/*
 * Hosts the camera preview inside a FrameLayout and forwards component requests to it. The texture
 * view, the screen and component sizes, the photo quality and the picture callback are static, so
 * every CameraView instance shares one preview and the last value set. initView creates and adds
 * the texture view, then on the UI thread reads the screen size and calls setupCamera with it.
 * Before a photo or recording, updateCameraSettings fills a default sensor orientation and stores
 * the component size that the ImageSaverInterface getters return.
 */
package com.huawei.ascf.components.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ScreenUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Camera渲染相关类，负责启用及关闭相机
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraView extends FrameLayout implements ImageSaverInterface {

    // 屏幕的宽度
    private static int sScreenWidth = 0;

    // 屏幕的高度
    private static int sScreenHeight = 0;

    // 相机组件的宽度
    private static int sCameraComponentWidth = 0;

    // 相机组件的高度
    private static int sCameraComponentHeight = 0;

    // 质量
    private static String sQuality = null;

    /**
     * Receives save results through onSaveResult; the component replaces it for each photo and
     * clears it on destroy.
     */
    private static IPictureCallback sPictureCallback = null;

    /**
     * Null before initView and after releaseCamera, so most methods check it first.
     */
    private static CameraTextureView sCameraPreview = null;

    // 是否处于扫码模式
    public boolean scanMode = false;

    // 是否处于启动模式
    private boolean mRunning;

    // AppInstance
    private AppInstance mAppInstance = null;

    // 相机大小
    private ICameraSizeCallBack mSizeCallBack = null;

    // 事件处理
    private ICameraEventHandleInterface mEventCb = null;

    /**
     * Keeps the size source and the event handler; the component passes itself for both.
     */
    public CameraView(AppInstance appInstanceIn,
                      ICameraSizeCallBack sizeCallBackIn, ICameraEventHandleInterface componentIn) {
        this(appInstanceIn.getContext());
        mAppInstance = appInstanceIn;
        mSizeCallBack = sizeCallBackIn;
        mEventCb = componentIn;
    }

    public CameraView(Context context) {
        super(context);
    }

    /**
     * Stores the screen size statically and starts the preview at that size, so sCameraPreview has
     * to be set before this runs.
     */
    private static void updateScreenSize(Context context) {
        // 计算预览屏幕的宽度和高度
        CameraView.setScreenWidth(ScreenUtil.getScreenWidth(context));
        CameraView.setScreenHeight(ScreenUtil.getScreenHeight(context));
        sCameraPreview.setupCamera(getScreenWidth(), getScreenHeight());
    }

    /**
     * Returns 0 with a log when no size source was given, as with the Context-only constructor.
     */
    private int getCameraComponentHeight() {
        int cameraComponentHeight = 0;

        if (mSizeCallBack != null) {
            cameraComponentHeight = mSizeCallBack.getHeight2();
        } else {
            AscfTrace.e("CameraView", "CameraView::getCameraComponentHeight---getComponent camera is null");
        }
        return cameraComponentHeight;
    }

    private int getCameraComponentWidth() {
        // 获取相机组件的宽度
        int cameraComponentWidth = 0;

        if (mSizeCallBack != null) {
            cameraComponentWidth = mSizeCallBack.getWidth2();
        } else {
            AscfTrace.e("CameraView", "CameraView::getCameraComponentWidth---getComponent camera is null");
        }
        return cameraComponentWidth;
    }

    @Nullable
    public static CameraTextureView getCameraTextureView() {
        return sCameraPreview;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static void setCameraComponentHeight(int cameraComponentHeight) {
        sCameraComponentHeight = cameraComponentHeight;
    }

    public static void setCameraComponentWidth(int cameraComponentWidth) {
        sCameraComponentWidth = cameraComponentWidth;
    }

    public static void setCameraTextureView(CameraTextureView cameraPreview) {
        sCameraPreview = cameraPreview;
    }

    public static void setPictureCallback(IPictureCallback pictureCallback) {
        sPictureCallback = pictureCallback;
    }

    public static void setQuality(String quality) {
        sQuality = quality;
    }

    public static void setScreenHeight(int screenHeight) {
        sScreenHeight = screenHeight;
    }

    public static void setScreenWidth(int screenWidth) {
        sScreenWidth = screenWidth;
    }

    @Override
    public void notifyEvent(Map<String, Object> event) {

    }

    /**
     * Restarts setup at the last stored screen size; does nothing without a preview.
     */
    public void applyScreenSize() {
        if (sCameraPreview == null) {
            return;
        }
        sCameraPreview.setupCamera(sScreenWidth, sScreenHeight);
    }

    @Override
    public int getCameraComponentHeightCallBack() {
        return sCameraComponentHeight;
    }

    @Override
    public int getCameraComponentWidthCallBack() {
        return sCameraComponentWidth;
    }

    @Override
    public int getCameraQuality() {
        return getQuality();
    }

    @Override
    public ICameraEventHandleInterface getEventCb() {
        return mEventCb;
    }

    /**
     * Maps the stored quality name to a percentage: high and original give 100, normal gives 60
     * and low gives 20. Null or any other name, such as medium, keeps the default of 60.
     */
    public int getQuality() {
        String quality = sQuality;
        // 默认介质质量
        int qualityInt = 60;

        if (quality == null) {
            return qualityInt;
        }
        switch (quality) {
            case "high":
                qualityInt = 100;
                break;
            case "normal":
                qualityInt = 60;
                break;
            case "original":
                qualityInt = 100;
                break;
            case "low":
                qualityInt = 20;
                break;
            default:
                break;
        }
        return qualityInt;
    }

    @Override
    public boolean getScanMode() {
        return scanMode;
    }

    /**
     * set camera picture
     *
     * @param pictureCallback picture
     */
    public void setCameraPictureCallback(IPictureCallback pictureCallback) {
        CameraView.setPictureCallback(pictureCallback);
    }

    /**
     * 设置切换摄像头
     *
     * @param position position
     */
    public void setDevicePositionAtCameraView(String position) {
        // back selects camera 0 and front selects camera 1, while other strings keep the previous
        // number. The camera is restarted only while the preview state is 2; otherwise the number
        // waits for the next open.
        if (sCameraPreview == null) {
            AscfTrace.d("CameraView", "Camera texture view not created yet!");
            return;
        }
        AscfTrace.d("CameraView", "devicePosition:" + position);
        if (position.equals("back")) {
            sCameraPreview.setCameraNum(0);
        } else if (position.equals("front")) {
            sCameraPreview.setCameraNum(1);
        } else {
            AscfTrace.d("CameraView", "UnExpected device position");
        }
        if (sCameraPreview.mState == 2) {
            sCameraPreview.restartCamera();
        }
    }

    /**
     * 设置闪光灯模式
     *
     * @param flashMode camera flash mode
     */
    public void setFlashMode(String flashMode) {
        if (sCameraPreview == null) {
            return;
        }
        // Camera access errors while setting the flash are logged and not rethrown.
        try {
            sCameraPreview.setFlashMode(flashMode);
        } catch (CameraAccessException e) {
            AscfTrace.e("CameraView", e.getMessage());
        }
    }

    /**
     * 设置模式，是否进入扫码模式
     *
     * @param modeIn camera mode
     */
    public void setMode(String modeIn) {
        // 设置模式，是否进入扫码模式
        if (modeIn.equals("scanCode")) {
            // Any mode other than scanCode clears the flag, which the component checks before
            // recording.
            scanMode = true;
        } else {
            scanMode = false;
        }
    }

    private static void releaseTextureView() {
        sCameraPreview = null;
    }

    /**
     * 初始化View
     *
     * @param context context
     */
    public void initView(final Context context) {
        // 创建texture view
        CameraView.setCameraTextureView(new CameraTextureView(context, mAppInstance, this));
        // The preview fills this layout and is centered.
        FrameLayout.LayoutParams finalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.addView(sCameraPreview, finalParams);
        // Posted to the UI thread; sCameraPreview is already set by this point, which
        // updateScreenSize relies on.
        ThreadUtil.runOnUiThread(() -> updateScreenSize(context));
        // 相机开启成功
        mRunning = true;
        // Camera errors become a stop event whose res reads camera stop,code: followed by the
        // error code.
        sCameraPreview.setCameraErrorCallback(new ICameraErrorCallback() {
            @Override
            public void onError(int errorCode) {
                Map<String, Object> impossible = new HashMap<>();
                // 停止相机
                impossible.put("res", "camera stop,code:" + errorCode);
                mEventCb.onEventMap(impossible);
            }
        });
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        AscfTrace.d("CameraView", "free camera resource.");
        // 释放相机资源
        if (sCameraPreview == null) {
            return;
        }
        // After release the static reference is dropped, so later calls take their not-initialised
        // branches until initView runs again.
        sCameraPreview.releaseCamera();
        // 取消预览
        releaseTextureView();
        mRunning = false;
    }

    /**
     * 拍照
     *
     * @param quality    质量
     * @param mirrorFlag 是否保存原图
     */
    public void takePhoto(@Nullable String quality, Boolean mirrorFlag) {
        // Quality is stored statically and read back through getCameraQuality.
        setQuality(quality);
        CameraTextureView view = CameraView.getCameraTextureView();
        if (view != null) {
            // mPreviewReady is cleared before capturing, so a call made before the preview is
            // ready again does nothing here.
            if (view.mPreviewReady) {
                view.mPreviewReady = false;
                updateCameraSettings();
                CameraView.getCameraTextureView().takePicture(mirrorFlag);
            }
        }
    }

    /**
     * 拍照回调接口
     */
    public interface IPictureCallback {

        /**
         * 结果返回
         *
         * @param success  成功
         * @param path     路径
         * @param width    宽度
         * @param height   高度
         */
        void onPictureResult(boolean success, String path, int width, int height);

    }

    /**
     * 开始录制视频
     */
    public void startRecord(final JSONObject detail, final ICallback callback) {
        if (sCameraPreview != null) {
            // Orientation and component size are refreshed before recording starts.
            updateCameraSettings();
            sCameraPreview.startRecording(detail, callback);
        } else if (callback != null) {
            callback.onFail(ErrorCode.CAMERA_START_RECORD_ERROR.createApiError("camera is not int"));
        }
    }

    /**
     * 停止录制视频
     */
    public void stopRecord(final ICallback callback, final boolean manualStop) {
        if (sCameraPreview != null) {
            updateCameraSettings();
            sCameraPreview.stopRecording(callback, manualStop);
        } else if (callback != null) {
            callback.onFail(ErrorCode.CAMERA_STOP_RECORD_ERROR.createApiError("camera is not int"));
        }
    }

    /**
     * 设置缩放
     *
     * @param zoom     zoom
     * @param callback callback
     */
    public void setZoom(final float zoom, final ICallback callback) {
        // Without a preview the callback is told of the failure.
        if (sCameraPreview != null) {
            sCameraPreview.setZoom(zoom, callback);
        } else if (callback != null) {
            callback.onFail(ErrorCode.CAMERA_SET_ZOOM_ERROR.createApiError("camera is not int"));
        }
    }

    @Override
    public void onSaveResult(boolean success, String path, int width, int height) {
        // Forwards straight to the static picture callback set by the last
        // setCameraPictureCallback.
        sPictureCallback.onPictureResult(success, path, width, height);
    }

    /**
     * 更新Camera属性参数
     */
    private void updateCameraSettings() {
        // 设置相机角度
        if (sCameraPreview.sensorOrientation == -1) {
            // Only an unknown orientation is filled: camera id 0 gets 90 and id 1 gets 270, while
            // other ids leave it at -1.
            if (sCameraPreview.cameraId.equals("0")) {
                // 设置屏幕角度，竖向屏幕，方向翻转90度
                sCameraPreview.sensorOrientation = 90;
            } else if (sCameraPreview.cameraId.equals("1")) {
                sCameraPreview.sensorOrientation = 270;
            } else {
                // 未知的相机id
                AscfTrace.d("CameraView", "Unknown camera id");
            }
        }
        // Component size comes from the size source, or 0 when there is none.
        CameraView.setCameraComponentHeight(getCameraComponentHeight());
        CameraView.setCameraComponentWidth(getCameraComponentWidth());
    }
}
