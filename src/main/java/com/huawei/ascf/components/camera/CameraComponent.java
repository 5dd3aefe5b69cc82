/*
 * Connects the framework's component layer to a CameraView. Creating the view asks for the camera
 * permission. A grant runs applySettings on the UI thread, which builds the texture view and
 * pushes the cached flash, position and mode values. Attribute changes are stored in string fields
 * by handleAttribute, flagged on a CameraAttributeAction, and pushed to the view in
 * applyAttributeUpdates. Photo, zoom and recording requests go to the CameraView or its shared
 * texture view and report through ICallback, while camera events go out through handleEvent as an
 * extraFields object holding a detail object.
 */
package com.huawei.ascf.components.camera;

import android.hardware.camera2.CameraAccessException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * camera组件服务类
 * 功能说明：camera组件的具体实现，提供takePhoto、startRecord、stopRecord、setZoom
 */

public class CameraComponent extends Component<CameraView> implements ICameraEventHandleInterface,
        ICameraSizeCallBack {

    /**
     * Per-update flags that tell applyAttributeUpdates which cached values to push; reset clears
     * them together with the base state.
     */
    static class CameraAttributeAction extends AttributeAction {

        boolean devicePositionChanged = false;

        boolean flashChanged = false;

        boolean modeChanged = false;

        boolean frameSizeChanged = false;

        @Override
        public void reset() {
            super.reset();
            devicePositionChanged = false;
            flashChanged = false;
            modeChanged = false;
            frameSizeChanged = false;
        }
    }

    private CameraView mCameraView = null;

    /**
     * Identifier sent with the insert and remove state changes.
     */
    private String mComponentId2 = null;

    // 以下是属性的缓存变量，存储上次的设置结果，组件可以用这个变量
    private String mDevicePosition = "back";

    private String mFlashMode = "auto";

    private String mFrameSize = "medium";

    private String mMode = "normal";

    private CameraTextureView mTextureView;

    /**
     * Set once applySettings has run after the permission grant; until then applyCameraSettings
     * does nothing.
     */
    private boolean mStarted = false;

    /**
     * Reports the denial as an error event whose detail holds message set to permission limit.
     */
    private void sendPermissionDenied() {
        // 失败返回
        Map<String, Object> map = new HashMap<>();
        map.put("message", "permission limit");
        fireErrorEvent(map);
    }

    /**
     * Used on resume. The screen size is reapplied only while a shared texture view exists, and
     * then the cached flash, position and mode are pushed. Of these, the flash and position
     * setters return early when there is no texture view.
     */
    private void applyCameraSettings() {
        // 组件是否创建显示
        if (mCameraView == null || !mStarted) {
            return;
        }
        // 相机是否会回收，回收要设置大小
        if (CameraView.getCameraTextureView() != null) {
            mCameraView.applyScreenSize();
        }
        getView().setFlashMode(mFlashMode);
        getView().setDevicePositionAtCameraView(mDevicePosition);
        getView().setMode(mMode);
    }

    /**
     * Runs from the permission service; the settings touch views, so they are posted to the UI
     * thread.
     */
    private void onPermissionResult(Boolean permitted) {
        // 回调函数，通过权限检测后设置组件属性
        if (permitted) {
            ThreadUtil.runOnUiThread(() -> applySettingsAsync());
        } else {
            AscfTrace.e("CameraComponent", "get camera permission error");
            sendPermissionDenied();
        }
    }

    /**
     * Refreshes mTextureView from the static preview held by CameraView, which is null before
     * initView and after a release.
     */
    public CameraTextureView getTextureView() {
        mTextureView = CameraView.getCameraTextureView();
        return mTextureView;
    }

    /**
     * Emits an error event shaped as extraFields holding detail, which holds the given map.
     */
    public void fireErrorEvent(Map<String, Object> map) {
        JSONObject wrapMap = new JSONObject(map);
        JSONObject totalJson = new JSONObject();
        JSONObject eventDetails = new JSONObject();
        JsonUtil.set(eventDetails, "detail", wrapMap);
        JsonUtil.set(totalJson, "extraFields", eventDetails);
        handleEvent("error", totalJson);
    }

    @Override
    protected AttributeAction createAttributeAction() {
        return new CameraAttributeAction();
    }

    /**
     * Releases the camera and clears the picture callback that CameraView keeps statically, then
     * forgets the view so later calls take their null branches.
     */
    @Override
    public void destroy() {
        // 组件销毁，相机资源回收
        if (mCameraView != null) {
            mCameraView.releaseCamera();
            mCameraView.setCameraPictureCallback(null);
            mCameraView = null;
        }
    }

    @Override
    public void onResume() {
        // 重新应用相机属性
        applyCameraSettings();
    }

    /**
     * Releasing also drops the shared texture view inside CameraView.
     */
    @Override
    public void onPause() {
        // 释放相机资源
        if (mCameraView != null) {
            mCameraView.releaseCamera();
        }
    }

    @Override
    public void onAttached() {
        sendStateChange("camera", "insert", mComponentId2);
    }

    @Override
    public void onDetached() {
        sendStateChange("camera", "remove", mComponentId2);
    }

    private void applySettingsAsync() {
        applySettings(mCameraView);
    }

    /**
     * Creates the view at most once per component; this component fills both the size-source and
     * the event-handler role.
     */
    private void ensureCameraView() {
        if (mCameraView != null) {
            return;
        }
        mCameraView = new CameraView(appInstance, this, this);
    }

    /**
     * The view is returned at once; the texture view is added later, after the permission request
     * succeeds.
     */
    @Override
    public CameraView createView() {
        // 创建相机组件，申请权限
        this.nodeId = 1;
        ensureCameraView();
        // 开启监听，以及申请权限及获得权限后的回调函数
        PermissionApplyService permissionService = PermissionApplyService.getInstance();
        permissionService.enqueuePermissionRequest("scope.camera",
                appInstance, permitted -> onPermissionResult(permitted));
        return mCameraView;
    }

    /**
     * start record camera
     *
     * @param callback callback
     * @param appInstance app instance
     * @throws CameraAccessException camera exception
     */
    public void startRecord(final ICallback callback, final AppInstance appInstance) throws CameraAccessException, InterruptedException {
        // Frame listening runs on whichever texture view CameraView holds at this moment.
        mTextureView = getTextureView();
        mTextureView.startFrameListening(callback, appInstance);
    }

    /**
     * finish camera record
     *
     * @param callback callback
     * @throws CameraAccessException camera exception
     */
    public void finishRecord(final ICallback callback) throws CameraAccessException {
        // restart preview when stop record
        mTextureView.restartPreview(callback);
    }

    /**
     * initView runs before the setters, since they act on the texture view it creates; mStarted is
     * set in between so that later resumes reapply the settings.
     */
    private void applySettings(CameraView cameraView) {
        cameraView.initView(appInstance.getContext());
        mStarted = true;
        cameraView.setFlashMode(mFlashMode);
        cameraView.setDevicePositionAtCameraView(mDevicePosition);
        cameraView.setMode(mMode);
    }

    @Override
    public void onEventJson(JSONObject detailsIn) {
        // The first zoom factor is reported as maxZoom, or -1 when the list is empty, in an
        // initdone event.
        List<Float> ranges = CameraView.getCameraTextureView().getZoomFactors();
        JSONObject detail = new JSONObject();
        if(ranges.size() >= 1) {
            JsonUtil.set(detail, "maxZoom", ranges.get(0));
        } else {
            JsonUtil.set(detail, "maxZoom", -1f);
        }
        JSONObject extraFields = new JSONObject();
        JSONObject finalMsg = new JSONObject();
        JsonUtil.set(extraFields, "detail", detail);
        JsonUtil.set(finalMsg, "extraFields", extraFields);
        handleEvent("initdone", finalMsg);
    }

    @Override
    protected boolean handleAttribute(String nameIn, String valueIn, AttributeAction actionIn) {
        // Empty or null values keep the cached setting but still raise the flag, so the cached
        // value is pushed again. For flash set to an empty string, mFlashMode keeps its last value
        // (auto by default) and applyAttributeUpdates calls setFlashMode with it.
        if (actionIn instanceof CameraAttributeAction) {
            CameraAttributeAction action = (CameraAttributeAction) actionIn;
            boolean isNull = TextUtils.isEmpty(valueIn);
            switch (nameIn) {
                case "mode":
                    if (!isNull) {
                        mMode = valueIn;
                    }
                    ((CameraAttributeAction) actionIn).modeChanged = true;
                    break;
                case "flash":
                    if (!isNull) {
                        mFlashMode = valueIn;
                    }
                    ((CameraAttributeAction) actionIn).flashChanged = true;
                    break;
                case "devicePosition":
                    if (!isNull) {
                        mDevicePosition = valueIn;
                    }
                    ((CameraAttributeAction) actionIn).devicePositionChanged = true;
                    break;
                case "frameSize":
                    action.frameSizeChanged = true;
                    if (!isNull) {
                        mFrameSize = valueIn;
                    }
                    break;
                default:
                    // Only unknown names on a camera action return false.
                    return false;
            }
            return true;
        }
        // Actions of any other type are reported as handled without reading the value.
        return true;
    }

    @Override
    public int getHeight2() {
        // Supplies the component height, which CameraView stores before photos and recordings.
        return getView().getHeight();
    }

    /**
     * 停止camera录制
     *
     * @param callback callback
     */
    public void stopRecord(final ICallback callback) {
        // Requests a non-manual stop; without a view, the failure goes to the callback when one is
        // given.
        if (mCameraView != null) {
            mCameraView.stopRecord(callback, false);
        } else {
            AscfTrace.e("CameraComponent", "cameraView is null");
            if (callback != null) {
                callback.onFail(ErrorCode.CAMERA_STOP_RECORD_ERROR.createApiError("cameraView is null, not need stop"));
            }
        }
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction actionIn) {
        super.applyAttributeUpdates(actionIn);
        if (actionIn instanceof CameraAttributeAction) {
            CameraAttributeAction action = (CameraAttributeAction) actionIn;
            // Pushes only the values whose flags handleAttribute raised in this update.
            if (action.devicePositionChanged) {
                getView().setDevicePositionAtCameraView(mDevicePosition);
            }
            if (action.flashChanged) {
                getView().setFlashMode(mFlashMode);
            }
            if (action.modeChanged) {
                getView().setMode(mMode);
            }
        }
    }

    @Override
    public void onEventMap(Map<String, Object> details) {
        // Emits a stop event with the given map as detail; the camera error callback set up in
        // CameraView arrives here.
        JSONObject eventDetails = new JSONObject();
        JSONObject jsonObject = new JSONObject(details);
        JSONObject finalMessage = new JSONObject();
        JsonUtil.set(eventDetails, "detail", jsonObject);
        JsonUtil.set(finalMessage, "extraFields", eventDetails);
        handleEvent("stop", finalMessage);
    }

    @Override
    public int getWidth2() {
        // Supplies the component width that CameraView stores alongside the height.
        return getView().getWidth();
    }

    public void takePhoto(String quality, Boolean mirrorFlag, final ICallback callback) {
        // Permission is requested again for every photo, and the capture continues in
        // takePhotoAfterPermission.
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.camera",
                appInstance,
                permitted -> takePhotoAfterPermission(callback, quality, mirrorFlag, permitted));
    }

    private void takePhotoAfterPermission(
            final ICallback callback, String quality, Boolean mirrorFlag, Boolean permitted) {
        if (permitted) {
            if (mCameraView != null) {
                // The picture callback is stored statically in CameraView and invoked through
                // CameraView.onSaveResult.
                mCameraView.setCameraPictureCallback(new PictureCallback(callback));
                mCameraView.takePhoto(quality, mirrorFlag);
            } else {
                AscfTrace.e("CameraComponent", "cameraView is null");
                callback.onFail(ErrorCode.CAMERA_TAKE_PHOTO_ERROR.createApiError("cameraView is null"));
            }
        } else {
            AscfTrace.e("CameraComponent", "user denied and no permission");
            callback.onFail(ErrorCode.CAMERA_TAKE_PHOTO_ERROR.createApiError("user denied and no permission"));
        }
    }

    /**
     * Maps a save result to the caller: success gives tempImagePath, width and height, and failure
     * uses the path argument as the error message.
     */
    private static class PictureCallback implements CameraView.IPictureCallback {

        @Nullable
        ICallback callback;

        PictureCallback(@Nullable ICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPictureResult(boolean success, String path, int width, int height) {
            // 拍照结果回调
            if (success) {
                JSONObject detail = new JSONObject();
                JsonUtil.set(detail, "tempImagePath", path);
                JsonUtil.set(detail, "width", width);
                JsonUtil.set(detail, "height", height);
                callback.onSuccess(detail);
            } else {
                callback.onFail(ErrorCode.CAMERA_TAKE_PHOTO_ERROR.createApiError(path));
            }
        }
    }

    /**
     * set zoom
     *
     * @param zoom zoom
     * @param callback callback
     */
    public void setZoom(final float zoom, final ICallback callback) {
        // Guards here, and CameraView guards again for a missing texture view.
        if (mCameraView == null) {
            callback.onFail(ErrorCode.CAMERA_SET_ZOOM_ERROR.createApiError("mCameraView is null!"));
            return;
        }
        mCameraView.setZoom(zoom, callback);
    }

    /**
     * start record camera
     *
     * @param detailsIn    param of record
     * @param callbackIn callback
     */
    public void startRecordWithOptions(final JSONObject detailsIn, ICallback callbackIn) {
        // Recording is refused while the mode attribute is scanCode.
        if (mCameraView.scanMode) {
            AscfTrace.e("CameraComponent", "Camera component is in scan mode, cannot start record");
            callbackIn.onFail(ErrorCode.CAMERA_START_RECORD_ERROR.createApiError("Camera component is in scan mode, cannot start record"));
            return;
        }
        mCameraView.startRecord(detailsIn, callbackIn);
    }
}
