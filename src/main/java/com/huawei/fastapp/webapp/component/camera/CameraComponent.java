/*
 * Backs a camera element in a web page with a native CameraView. Attributes mode, devicePosition,
 * flash and frameSize are stored in fields by applyNativeAttribute, flagged in a CameraState
 * tracker and pushed to the view by applyState. Starting the preview in createView, resumeCamera
 * or startCameraPreview passes two permission gates first: the per-app dynamic CAMERA grant kept
 * in permissionGranted, and the Android runtime permissions. Only then is the preview initialized
 * or resumed and the stored settings reapplied. Runtime requests use code 501 and return through
 * onRequestPermissionsResult, while dynamic grants return through
 * onRequestDynamicPermissionResult. View callbacks become page events (initdone, stop, scancode,
 * error), and attach or detach goes to the JS bridge as componentStateChange.
 */
package com.huawei.fastapp.webapp.component.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.CameraComponentHost;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StateEventListener;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as host, state listener and dynamic-permission listener; it passes itself twice to the
 * CameraView constructor, and the permission module calls back into it.
 */
public class CameraComponent extends BaseComponent<CameraView>
    implements CameraComponentHost, StateEventListener, DynamicPermissionListener {
    public static final String TAG = "CameraComponent";
    public static final String TEMP_IMAGE_PATH_KEY = "tempImagePath";

    public static final String MODE_KEY = "mode";
    public static final String DEVICE_POSITION_KEY = "devicePosition";
    public static final String FLASH_KEY = "flash";
    public static final String FRAME_SIZE_KEY = "frameSize";

    public static final String NORMAL_VALUE = "normal";
    public static final String AUTO_VALUE = "auto";
    public static final String BACK_VALUE = "back";
    public static final String MEDIUM_VALUE = "medium";

    /**
     * Created lazily by ensureCameraView and cleared by initialize; most methods quietly skip
     * their work while it is null.
     */
    public CameraView cameraView = null;

    /**
     * These hold the last non-empty attribute values; the defaults stay until a page sets them,
     * and they are pushed to the view again whenever it is set up or resumed.
     */
    public String mode = NORMAL_VALUE;
    public String devicePosition = BACK_VALUE;
    public String flash = AUTO_VALUE;
    public String frameSize = MEDIUM_VALUE;

    public static final String NO_PERMISSION_MESSAGE = "No permission for Camera";

    @Override
    public int getComponentWidth() {
        return getView().getWidth();
    }

    @Override
    public int getComponentHeight() {
        return getView().getHeight();
    }

    @Override
    public void onMounted(Map<String, Object> data) {
        // With data, the map is wrapped under detail, e.g. {width:100} is sent as
        // {"detail":{"width":100}}; without data the initdone event carries no payload.
        if (data != null) {
            JSONObject detail = new JSONObject(data);
            JSONObject jPara = new JSONObject();
            jPara.put("detail", detail);
            sendComponentEvent("initdone", jPara);
        } else {
            sendComponentEvent("initdone", null);
        }
    }

    @Override
    public void onExit(Map<String, Object> data) {
        JSONObject detail = new JSONObject(data);
        JSONObject jPara = new JSONObject();
        jPara.put("detail", detail);
        sendComponentEvent("stop", jPara);
    }

    @Override
    public void onAttached() {
        sendComponentState("insert");
    }

    @Override
    public void onDetached() {
        sendComponentState("remove");
    }

    @Override
    public void onDestroy() {
        // Runs the full view setup only when a view exists, is not previewing, and both the
        // dynamic grant and the Android CAMERA permission are held.
        if (cameraView != null && !cameraView.isPreviewing() && permissionGranted
            && hasCameraPermission()) {
            applyCameraSettings(cameraView);
        }
    }

    /**
     * Initializes the view with the page context before pushing all four stored settings, so the
     * view reflects the fields even if attributes arrived before it existed.
     */
    public final void applyCameraSettings(CameraView cameraView) {
        cameraView.initView(pageHost.getContext());
        cameraView.setFlashMode(flash);
        cameraView.setDevicePositionAtCameraView(devicePosition);
        cameraView.setFrameSize(frameSize);
        cameraView.setMode(mode);
    }

    /**
     * For example, attaching sends {"state":"insert","webId":id,"componentName":"camera"} as
     * componentStateChange, addressed to the same web view id.
     */
    public final void sendComponentState(String state) {
        JSONObject jPara = new JSONObject();
        jPara.put("state", state);
        jPara.put("webId", webViewHost.getWebViewId());
        jPara.put("componentName", "camera");
        webViewHost.getJsBridgeListener()
            .sendResult("componentStateChange", jPara.toJSONString(), webViewHost.getWebViewId());
    }

    @Override
    public boolean applyNativeAttribute(String key, String value, DirtyTracker tracker) {
        // Base attributes are handled first; only keys the base class does not take reach the
        // camera switch.
        if (super.applyNativeAttribute(key, value, tracker)) {
            return true;
        }
        // Camera keys can only be recorded in a CameraState; with any other tracker they are
        // reported as not handled.
        if (!(tracker instanceof CameraState)) {
            return false;
        }
        CameraState cameraState = (CameraState) tracker;
        switch (key) {
            case MODE_KEY:
                // An empty value keeps the previous mode but still sets the flag, so applyState
                // re-sends the current value; e.g. an empty mode leaves "normal" and
                // setMode("normal") is still called.
                if (!TextUtils.isEmpty(value)) {
                    mode = value;
                }
                cameraState.modeChanged = true;
                return true;
            case DEVICE_POSITION_KEY:
                if (!TextUtils.isEmpty(value)) {
                    devicePosition = value;
                }
                cameraState.devicePositionChanged = true;
                return true;
            case FLASH_KEY:
                if (!TextUtils.isEmpty(value)) {
                    flash = value;
                }
                cameraState.flashChanged = true;
                return true;
            case FRAME_SIZE_KEY:
                cameraState.frameSizeChanged = true;
                if (!TextUtils.isEmpty(value)) {
                    frameSize = value;
                }
                return true;
            // Returning false tells the caller the key was not applied here.
            default:
                return false;
        }
    }

    @Override
    public void applyState(DirtyTracker tracker) {
        // After the base state, only settings flagged since the tracker was last cleared are sent,
        // each reading the current field value.
        super.applyState(tracker);
        if (!(tracker instanceof CameraState)) {
            return;
        }
        CameraState cameraState = (CameraState) tracker;
        if (cameraState.devicePositionChanged) {
            getView().setDevicePositionAtCameraView(devicePosition);
        }
        if (cameraState.frameSizeChanged) {
            getView().setFrameSize(frameSize);
        }
        if (cameraState.flashChanged) {
            getView().setFlashMode(flash);
        }
        if (cameraState.modeChanged) {
            getView().setMode(mode);
        }
    }

    /**
     * Stops the preview, drops the picture callback and clears the field, so the next
     * ensureCameraView builds a fresh CameraView.
     */
    @Override
    public void initialize() {
        if (cameraView != null) {
            cameraView.stopPreview();
            cameraView.setCameraPictureCallback(null);
            cameraView = null;
        }
    }

    /**
     * Same two steps as releaseCamera: takePictureWithMirror with a null callback and flag true,
     * then stopPreview; without a view nothing happens.
     */
    public void pauseCamera() {
        if (cameraView != null) {
            cameraView.takePictureWithMirror(null, true);
            cameraView.stopPreview();
        }
    }

    /**
     * If ensurePermission only starts an asynchronous dynamic request, permissionGranted is still
     * false here unless set earlier, so startCameraPreview does nothing and the preview starts
     * later from onRequestDynamicPermissionResult.
     */
    public void resumeCamera() {
        ensurePermission();
        startCameraPreview();
    }

    /**
     * A failed check does not reset permissionGranted, and no request is made when no
     * DynamicPermission object exists, which happens when pageHost was null.
     */
    public final void ensurePermission() {
        if (checkDynamicPermission()) {
            permissionGranted = true;
        } else {
            requestCameraPermission();
        }
    }

    public final void startCameraPreview() {
        // checkCameraPermissions also launches the 501 request when permissions are missing, so
        // this call can open the system permission dialog.
        if (cameraView != null && permissionGranted && checkCameraPermissions()) {
            // When CameraView's static texture view exists the camera is resumed; otherwise the
            // view is initialized from the page context.
            if (CameraView.getCameraTextureView() != null) {
                cameraView.resumeCamera();
            } else {
                cameraView.initView(pageHost.getContext());
            }
            // Reapplying after resume or init makes attribute changes made while the camera was
            // stopped take effect.
            getView().setFlashMode(flash);
            getView().setDevicePositionAtCameraView(devicePosition);
            getView().setFrameSize(frameSize);
            getView().setMode(mode);
        }
    }

    @Override
    public void releaseCamera() {
        if (cameraView != null) {
            cameraView.takePictureWithMirror(null, true);
            cameraView.stopPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            PermissionUtils2
                .handlePermissionResult(ActivityUtils
                    .castTo(pageHost.getContext(), Activity.class, false), permissions, grantResults);
            return;
        }
        // 501 is the request code used for the camera permission request
        if (requestCode == 501) {
            // Permissions are checked again live, not from grantResults, and the page gets an
            // error event if any is still missing.
            if (cameraView != null) {
                checkPermissionAndNotify();
            }
            // Below API 30 the request asked for CAMERA and WRITE_EXTERNAL_STORAGE, so both
            // entries must be granted; from API 30 only CAMERA was asked for, so grantResults[0]
            // alone decides.
            if (android.os.Build.VERSION.SDK_INT < 30) {
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (cameraView != null) {
                        applyCameraSettings(cameraView);
                    }
                }
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (cameraView != null) {
                        applyCameraSettings(cameraView);
                    }
                }
            }
        }
        // Every non-empty result, whatever its request code, also goes to PermissionUtils2.
        PermissionUtils2
            .handlePermissionResult(ActivityUtils.castTo(pageHost.getContext(), Activity.class, false), permissions,
                grantResults);
    }

    /**
     * Returns true only when all needed runtime permissions are held; otherwise it starts a 501
     * request whose callback feeds onRequestPermissionsResult and returns false at once, so setup
     * then happens from that callback.
     */
    public final boolean checkCameraPermissions() {
        final boolean cameraPermission = PermissionUtils2
            .hasPermission(pageHost.getContext(), Manifest.permission.CAMERA);
        if (android.os.Build.VERSION.SDK_INT < 30) {
            boolean writeExternalPermission = PermissionUtils2
                .hasPermission(pageHost.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!cameraPermission || !writeExternalPermission) {
                PermissionUtils2
                        .requestPermissions(ActivityUtils.castTo(pageHost.getContext(),
                        Activity.class, false), new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 501,
                        new PermissionUtils2.PermissionCallback() {
                            @Override
                            public void onPermissionCallback(final int requestCode,
                                                             final String[] permissions,
                                                             final int[] grantResults) {
                                onRequestPermissionsResult(requestCode, permissions, grantResults);
                            }
                        });
                return false;
            }
        } else {
            if (!cameraPermission) {
                PermissionUtils2
                        .requestPermissions(ActivityUtils.castTo(pageHost.getContext(),
                        Activity.class, false), new String[]{Manifest.permission.CAMERA},
                        501, new PermissionUtils2.PermissionCallback() {
                            @Override
                            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                                onRequestPermissionsResult(requestCode, permissions, grantResults);
                            }
                        });
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same permission test as checkCameraPermissions but never requests anything; a
     * missing permission only fires the error event.
     */
    public final void checkPermissionAndNotify() {
        final boolean cameraPermission = PermissionUtils2
            .hasPermission(pageHost.getContext(), Manifest.permission.CAMERA);
        boolean checks = true;
        if (Build.VERSION.SDK_INT < 30) {
            boolean writeExternalPermission = PermissionUtils2
                .hasPermission(pageHost.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!cameraPermission || !writeExternalPermission) {
                checks = false;
            }
        } else if (!cameraPermission) {
            checks = false;
        }
        if (!checks) {
            sendNoPermissionEvent();
        }
    }

    /**
     * Routed through onInitialized, so the page receives error with
     * {"detail":{"timeStamp":now,"detail":"No permission for Camera"}}.
     */
    public final void sendNoPermissionEvent() {
        Map<String, Object> param = new HashMap<>();
        param.put("timeStamp", System.currentTimeMillis());
        param.put("detail", NO_PERMISSION_MESSAGE);
        onInitialized(param);
    }

    @Override
    public CameraView createView() {
        index = 1;
        ensurePermission();
        ensureCameraView();
        if (permissionGranted && checkCameraPermissions()) {
            cameraView.initView(pageHost.getContext());
        }
        return cameraView;
    }

    public final void ensureCameraView() {
        if (cameraView != null) {
            return;
        }
        cameraView = new CameraView(pageHost, this, this);
    }

    /**
     * Returns without calling back while the view is in scan mode; permission failures answer
     * immediately, and otherwise the callback is stored in a PictureResultHandler on the view
     * before updateQuality is called.
     */
    public void takePicture(String quality, JSCallback callback) {
        if (cameraView != null && cameraView.scanMode) {
            return;
        }
        // The dynamic CAMERA grant is checked before the Android permission, and each failure
        // reports its own code (201 here, CODE_PERMISSION_DENIED below).
        if (!checkDynamicPermission()) {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
            return;
        }
        if (!hasCameraPermission()) {
            callback.invoke(Result.builder().fail("user denied and no permission!",
                StatusCodes4.CODE_PERMISSION_DENIED));
            return;
        }
        if (cameraView != null) {
            cameraView.setCameraPictureCallback(new PictureResultHandler(callback));
            cameraView.updateQuality(quality);
        } else {
            callback.invoke(Result.builder().fail("cameraView is null"));
        }
    }

    /**
     * Passes the same gates as takePicture, then hands the callback directly to
     * CameraView.takePicture.
     */
    public void startCamera(JSCallback callback) {
        if (cameraView != null && cameraView.scanMode) {
            return;
        }
        if (!checkDynamicPermission()) {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
            return;
        }
        if (!hasCameraPermission()) {
            callback.invoke(Result.builder().fail("user denied and no permission!",
                StatusCodes4.CODE_PERMISSION_DENIED));
            return;
        }
        if (cameraView != null) {
            cameraView.takePicture(callback);
        } else {
            callback.invoke(Result.builder().fail("cameraView is null"));
        }
    }

    /**
     * Here the callback may be null and every failure path checks it; with a view,
     * takePictureWithMirror gets the callback and flag false, whereas pauseCamera and
     * releaseCamera pass null and true.
     */
    public void stopCamera(JSCallback callback) {
        if (cameraView != null && cameraView.scanMode) {
            return;
        }
        if (!checkDynamicPermission()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("user denied and no permission!", 201));
            }
            return;
        }
        if (!hasCameraPermission()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("user denied and no permission!",
                    StatusCodes4.CODE_PERMISSION_DENIED));
            }
            return;
        }
        if (cameraView != null) {
            cameraView.takePictureWithMirror(callback, false);
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("cameraView is null, not need stop"));

            }
        }
    }

    /**
     * Returns false without a pageHost; otherwise it creates the shared DynamicPermission on first
     * use and asks whether this app's package holds CAMERA, and requestCameraPermission relies on
     * that object existing.
     */
    private boolean checkDynamicPermission() {
        if (pageHost != null) {
            String packageName = pageHost.getPackageInfo().getPackageName();
            if (permission == null) {
                permission = new DynamicPermission(pageHost.getContext());
            }
            return permission.checkPermission(packageName, "CAMERA");
        }
        return false;
    }

    private void requestCameraPermission() {
        if (permission != null) {
            permission.requestDynamicPermission(pageHost, this, "CAMERA");
        }
    }

    /**
     * A grant starts the preview at once; a denial sends the no-permission error event and clears
     * the flag so later starts stay blocked.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            permissionGranted = true;
            startCameraPreview();
        } else {
            sendNoPermissionEvent();
            permissionGranted = false;
        }
    }

    /**
     * Checks only the Android CAMERA permission, never WRITE_EXTERNAL_STORAGE, and never requests
     * it.
     */
    private boolean hasCameraPermission() {
        return PermissionUtils2
            .hasPermission(pageHost.getContext(), Manifest.permission.CAMERA);
    }

    @Override
    public void onCreated(Map<String, Object> data) {
        JSONObject detail = new JSONObject(data);
        JSONObject jPara = new JSONObject();
        jPara.put("detail", detail);
        sendComponentEvent("scancode", jPara);
    }

    /**
     * Both the view's onInitialized callback and sendNoPermissionEvent surface to the page as an
     * error event.
     */
    @Override
    public void onInitialized(Map<String, Object> data) {
        JSONObject detail = new JSONObject(data);
        JSONObject jPara = new JSONObject();
        jPara.put("detail", detail);
        sendComponentEvent("error", jPara);
    }

    /**
     * Dirty flags for one update round: applyNativeAttribute sets them, applyState reads them, and
     * clear resets all four with the base state.
     */
    public static class CameraState extends DirtyTracker {
        public boolean modeChanged = false;
        public boolean flashChanged = false;
        public boolean devicePositionChanged = false;
        public boolean frameSizeChanged = false;

        @Override
        public void clear() {
            super.clear();
            devicePositionChanged = false;
            flashChanged = false;
            modeChanged = false;
            frameSizeChanged = false;
        }
    }

    /**
     * Supplies the CameraState that applyNativeAttribute and applyState require; with any other
     * tracker type the camera attributes are ignored.
     */
    @Override
    public DirtyTracker createDirtyTracker() {
        return new CameraState();
    }

    /**
     * A success sends {tempImagePath: msg}, e.g. a saved file path; a failure sends msg as the
     * fail message.
     */
    public static class PictureResultHandler implements CameraView.PictureCallback {
        @Nullable
        public JSCallback callback;

        public PictureResultHandler(@Nullable final JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean isSuccess, String msg) {
            if (isSuccess) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TEMP_IMAGE_PATH_KEY, msg);
                callback.invoke(Result.builder().success(jsonObject));
            } else {
                callback.invoke(Result.builder().fail(msg));
            }
        }
    }

    /**
     * Set by ensurePermission or by the dynamic-permission result, and required before preview
     * start, onDestroy setup and initView in createView.
     */
    public boolean permissionGranted = false;
    /**
     * Created on first use by checkDynamicPermission and reused afterwards.
     */
    public DynamicPermission permission;
}
