/*
 * Exposes the "system.camera" JavaScript methods and forwards each one to the CameraComponent of a
 * page. Methods that take params find the component by the "pageId" value through
 * getCameraComponent, which also caches it in a weak reference. The frame-listener methods use
 * that cache instead; getComponent refreshes it from the current page's view id. startRecord
 * chains two queued permission requests, camera then record, before recording begins.
 * stopCameraFrameListener relies only on the cache, so it finds a component only if an earlier
 * lookup stored one that is still alive.
 */
package com.huawei.ascf.api.camera;

import android.hardware.camera2.CameraAccessException;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.camera.CameraComponent;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.runtime.PageManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@Module(name = "system.camera")
public class CameraModule extends BaseModule {
    private static final String TAG = "CameraModule";

    /**
     * The reference is weak, so the module does not keep a discarded component alive. It stays
     * null until the first successful lookup.
     */
    private WeakReference<CameraComponent> cacheComponent = null;

    private static final String TAG_PAGE = "pageId";
    private static final String TAG_MIRROR = "selfieMirror";
    private static final String TAG_QUALITY = "quality";
    private static final String TAG_ZOOM = "zoom";

    public CameraModule(String instanceId) {
        super(instanceId);
    }

    /**
     * A missing pageId becomes "" through optString. Returns null for null params, a missing
     * component or a component of another type. A successful lookup overwrites the cache, so later
     * frame-listener calls use the most recent component.
     */
    private CameraComponent getCameraComponent(JSONObject params) {
        if (params == null) {
            return null;
        }

        String pageId = params.optString(TAG_PAGE);
        Component component = mAppInstance.getComponent(pageId, 1);
        if (component == null) {
            AscfTrace.e(TAG, "Find camera component failed");
            return null;
        }

        if (!(component instanceof CameraComponent)) {
            AscfTrace.e(TAG, "Find camera component failed, type not match");
            return null;
        }

        CameraComponent cameraComponent = (CameraComponent) component;
        WeakReference<CameraComponent> ref = new WeakReference<>(cameraComponent);
        cacheComponent = ref;
        // The local strong reference is still held, so get() cannot return null here.
        return ref.get();
    }

    /**
     * Reached only after both the camera and the record permission have been granted.
     */
    private void startMvRecord(JSONObject params, ICallback callback) {
        CameraComponent cameraComponent = getCameraComponent(params);
        if (cameraComponent == null) {
            callBackNotfoundCamera(callback);
            return;
        }

        cameraComponent.startRecordWithOptions(params, callback);
    }

    /**
     * callback if component not found.
     * @param callback the callback
     */
    public void callBackNotfoundCamera(ICallback callback) {
        // A null callback is allowed; the failure is logged either way.
        if (callback != null) {
            callback.onFail(ErrorCode.CAMERA_START_RECORD_ERROR
                    .createApiError("Start camera record failed, not find camera component."));
        }
        AscfTrace.e(TAG, "Start camera record failed, not find camera component.");
    }

    /**
     * request the record permission, then start recording.
     * @param params the params
     * @param callback the callback
     */
    public void checkAudioPermService(JSONObject params, ICallback callback) {
        // The permission result arrives asynchronously. A denial fails with the same start-record
        // error code that is used when the component is missing.
        PermissionApplyService.getInstance().enqueuePermissionRequest(
                "scope.record", mAppInstance, result -> {
                    if (!result) {
                        AscfTrace.e(TAG, "get SCOPE_RECORD permission error");
                        callback.onFail(ErrorCode.CAMERA_START_RECORD_ERROR
                                .createApiError("Start record "
                                        + " failed, get SCOPE_RECORD permission error."));
                        return;
                    }
                    startMvRecord(params, callback);
                });
    }

    /**
     * cache the camera component of the current page if none is cached yet.
     */
    public void getComponent() {
        PageManager page = mAppInstance.getPageManager();
        // Uses the current page's view id, not a pageId supplied by the caller.
        String pageId = String.valueOf(page.getViewId2());
        Component component = mAppInstance.getComponent(pageId, 1);
        // A cached component that is still alive is kept, even if the current page now has a
        // different camera component.
        if ((cacheComponent == null || cacheComponent.get() == null)
                && component instanceof CameraComponent) {
            WeakReference<CameraComponent> ref = new WeakReference<>((CameraComponent) component);
            cacheComponent = ref;
        }
    }

    @JSMethod(uiThread = false)

    /**
     * set zoom.
     * @param params params
     * @param callback callback
     */
    public void setZoom(JSONObject params, ICallback callback) {
        // Null params return without invoking the callback.
        if (params == null) {
            return;
        }

        // opt returns the raw value, so its type can be checked before it is narrowed.
        Object zoom = params.opt(TAG_ZOOM);
        if (!(zoom instanceof Number)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR
                    .createApiError("zoom is not type number.value = " + zoom + "," + zoom));
            return;
        }

        CameraComponent cameraComponent = getCameraComponent(params);
        if (cameraComponent == null) {
            callBackNotfoundCamera(callback);
            return;
        }

        // An Integer goes to the int overload. A Double is narrowed to float, so 2.5 becomes 2.5f.
        if (zoom instanceof Integer) {
            cameraComponent.setZoom((int) zoom, callback);
        } else if (zoom instanceof Double) {
            cameraComponent.setZoom(((Double) zoom).floatValue(), callback);
        }
    }

    @JSMethod(uiThread = false)

    /**
     * JS interface call, use for start up camera frame listener.
     * @param callback resultpipe
     */
    public void startCameraFrameListener(ICallback callback) {
        // Without a callback there is nowhere to report a result, so the call only logs.
        if (callback == null) {
            AscfTrace.e(TAG, "startCameraFrameListener error");
            return;
        }

        try {
            // Refreshes the cache first, so a camera on the current page is found even if no
            // params-based call has run yet.
            getComponent();
            CameraComponent cameraComponent = cacheComponent == null ? null : cacheComponent.get();
            if (cameraComponent == null) {
                AscfTrace.e(TAG, "startCameraFrameListener error, not find camera component");
                callback.onFail(ErrorCode.START_CAMERA_FRAME_LISTEN_ERROR
                        .createApiError("not find camera component."));
                return;
            }
            cameraComponent.startRecord(callback, mAppInstance);
        } catch (CameraAccessException | InterruptedException e) {
            AscfTrace.e(TAG, "startCameraFrameListener error");
            callback.onFail(ErrorCode.START_CAMERA_FRAME_LISTEN_ERROR
                    .createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)

    /**
     * start record.
     * @param params the params
     * @param callback the callback
     */
    public void startRecord(JSONObject params, ICallback callback) {

        if (params == null) {
            return;
        }

        // The camera permission is requested first, and the record permission is requested only
        // after it is granted. A denial at either step ends the chain with a failure callback.
        PermissionApplyService.getInstance().enqueuePermissionRequest(
                "scope.camera", mAppInstance, result -> {
                    if (!result) {
                        AscfTrace.e(TAG, "get SCOPE_CAMERA permission error");
                        callback.onFail(ErrorCode.CAMERA_START_RECORD_ERROR
                                .createApiError("Start camera record"
                                        + " failed, get SCOPE_CAMERA permission error."));
                        return;
                    }
                    checkAudioPermService(params, callback);
                });
    }

    @JSMethod(uiThread = false)

    /**
     * JS interface call, use for stop camera frame listener.
     * @param callback resultpipe
     */
    public void stopCameraFrameListener(ICallback callback) {
        if (callback == null) {
            AscfTrace.e(TAG, "stopCameraFrameListener error");
            return;
        }

        try {
            // No lookup happens here, so success depends on a component cached by an earlier call.
            CameraComponent cameraComponent = cacheComponent == null ? null : cacheComponent.get();
            if (cameraComponent == null) {
                AscfTrace.e(TAG, "stopCameraFrameListener error, not find camera component");
                callback.onFail(ErrorCode.STOP_CAMERA_FRAME_LISTEN_ERROR
                        .createApiError("not find camera component."));
                return;
            }
            cameraComponent.finishRecord(callback);
        } catch (CameraAccessException e) {
            callback.onFail(ErrorCode.STOP_CAMERA_FRAME_LISTEN_ERROR
                    .createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void stopRecord(JSONObject params, ICallback callback) {
        if (params == null) {
            return;
        }

        CameraComponent cameraComponent = getCameraComponent(params);
        if (cameraComponent == null) {
            callBackNotfoundCamera(callback);
            return;
        }

        cameraComponent.stopRecord(callback);
    }

    @JSMethod(uiThread = false)

    /**
     * take photo.
     * @param params params
     * @param callback callback
     */
    public void takePhoto(JSONObject params, ICallback callback) {

        if (params == null) {
            return;
        }

        // quality and selfieMirror are optional. A value that is present but has the wrong type
        // throws AscfException to the caller instead of going through the callback.
        if (!JsonUtil.isNull(params.opt(TAG_QUALITY))
                && !(params.opt(TAG_QUALITY) instanceof String)) {
            throw new AscfException(ErrorCode.PARAMETER_ERROR, "quality is not String");
        }

        if (!JsonUtil.isNull(params.opt(TAG_MIRROR))
                && !(params.opt(TAG_MIRROR) instanceof Boolean)) {
            throw new AscfException(ErrorCode.PARAMETER_ERROR, "selfieMirror is not Boolean");
        }

        // An absent quality becomes "", and the mirror flag defaults to true.
        String quality = params.optString(TAG_QUALITY);
        Boolean mirror = params.optBoolean(TAG_MIRROR, true);

        CameraComponent cameraComponent = getCameraComponent(params);
        if (cameraComponent == null) {
            callBackNotfoundCamera(callback);
            return;
        }

        cameraComponent.takePhoto(quality, mirror, callback);
    }
}
