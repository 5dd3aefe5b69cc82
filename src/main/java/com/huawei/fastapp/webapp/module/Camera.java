/*
 * Exposes camera operations to script code: finding a page's camera component, taking photos, and
 * starting and stopping video recording. Each operation finds its CameraComponent by pageId and
 * componentId, reusing a weakly held cache of the last component found. Starting a recording
 * passes two permission gates in order: the per-app dynamic permissions for RECORD_AUDIO and
 * CAMERA, then the Android RECORD_AUDIO permission. Either gate can finish asynchronously, so the
 * pending request and its callback are kept in fields, replayed from the permission result
 * handlers, and cleared once recording starts, fails or is stopped.
 */
package com.huawei.fastapp.webapp.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.MainThreadResultWaiter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.component.camera.CameraComponent;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.lang.ref.WeakReference;

@Module(name = "system.cameraContext", registerType = BatchMode.BATCH)
public class Camera extends QASDKEngine.DestroyableModule implements DynamicPermissionListener {
    private static final String TAG = "CameraManagerModule";
    private static final String TAG_PAGE = "pageId";
    private static final String TAG_COMPONENT_ID = "componentId";
    private static final String TAG_QUALITY = "quality";

    /**
     * 动态权限申请的参数
     */
    private JSONObject startRecordInput;
    /**
     * Callback of the pending startRecord call; together with startRecordInput it is what the
     * permission handlers replay, and both are set to null after use.
     */
    private JSCallback startRecordCb;

    /**
     * Ids of the last component resolved by getCameraComponent; the weak reference does not keep
     * the component reachable, and a cleared reference forces a new lookup.
     */
    private String cachePageId = null;
    private String cacheComponentId = null;
    private WeakReference<CameraComponent> cacheComponent = null;
    /**
     * Created lazily by checkDynamicPermission from the instance context; requestDynamicPermission
     * reads it only after that check has run.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * 摄像头动态权限开启记录标志
     */
    private boolean mCameraPermissionOn = false;
    /**
     * 录音动态权限申请开启记录标志
     */
    private boolean mAudioPermissionOn = false;

    /**
     * Returns the pageId and componentId of the page's camera component for later calls. The
     * lookup runs inside a MainThreadResultWaiter and awaitResult waits for it; null comes back if
     * params is null or the component at index 1 is missing or not a CameraComponent. Without a
     * pageId key, a null pageId is passed to the lookup.
     */
    @JSMethod(uiThread = false)
    public JSONObject createCameraContext(JSONObject params) {
        if (params == null) {
            return null;
        }
        final String pageId;
        if (params.containsKey(TAG_PAGE)) {
            pageId = params.getString(TAG_PAGE);
        } else {
            pageId = null;
        }

        final String componentId =
                ActivityUtils.castTo(
                        new MainThreadResultWaiter(null) {
                            @Override
                            public Object computeResult(Object options) {
                                BaseComponent component =
                                        HostComponent.getInstance()
                                                .openPageWithIndex(pageId, 1);
                                if (component == null) {
                                    return null;
                                }
                                if (component instanceof CameraComponent) {
                                    return ((CameraComponent) component).getComponentId();
                                }
                                return null;
                            }
                        }.awaitResult(),
                        String.class,
                        true);
        if (componentId == null) {
            return null;
        }

        JSONObject result = new JSONObject();
        result.put(TAG_PAGE, pageId);
        result.put(TAG_COMPONENT_ID, componentId);
        return result;
    }

    @Override
    public void destroy() { // empty implenation
    }

    /**
     * 检查摄像头与录音动态权限，未全部开启时申请录音权限
     */
    private void checkCameraPermissionOn() {
        // With both permissions on, the flag lets startRecord go on at once; otherwise the outcome
        // comes later through onRequestDynamicPermissionResult or as an immediate failure
        // callback.
        if (checkDynamicPermission()) {
            mCameraPermissionOn = true;
        } else {
            requestDynamicPermission();
        }
    }

    /**
     * 检查是否开启了录音和摄像头动态权限
     *
     * @return boolean 是否开启动态权限
     */
    private boolean checkDynamicPermission() {
        // Both checks always run, so mAudioPermissionOn is refreshed even when the camera check
        // settles the result; requestDynamicPermission reads it afterwards.
        boolean enable = true;
        QASDKInstance instance = mQASDKInstance;
        //获取fa的包名
        String packageName = null;
        // packageName stays null when no instance is attached; the instance is cast to
        // FastSDKInstance to read its package name.
        if (instance != null) {
            packageName = ActivityUtils.castTo(instance, FastSDKInstance.class, true)
                    .getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            QASDKInstance currentInstance = mQASDKInstance;
            mDynamicPermission = new DynamicPermission(
                    currentInstance != null ? currentInstance.getContext() : null);
        }
        mAudioPermissionOn = mDynamicPermission.checkPermission(packageName, "RECORD_AUDIO");
        boolean cameraPermissionOn = mDynamicPermission.checkPermission(packageName, "CAMERA");

        if (!mAudioPermissionOn || !cameraPermissionOn) {
            enable = false;
        }
        return enable;
    }

    /**
     * The request is stored as pending before the permission check, because the check may finish
     * asynchronously and replay it from the fields. A null param returns without invoking the
     * callback.
     */
    @JSMethod(uiThread = false)
    public void startRecord(JSONObject param, JSCallback cb) {
        if (param == null) {
            return;
        }
        startRecordInput = param;
        startRecordCb = cb;
        checkCameraPermissionOn();
        if (mCameraPermissionOn) {
            startMvRecord(startRecordInput, startRecordCb);
        }
    }

    @JSMethod(uiThread = false)
    public void stopRecord(JSONObject param, JSCallback cb) {
        if (param == null) {
            return;
        }
        // On success, any pending start request is also discarded, so a permission result that
        // arrives later finds nothing to start.
        CameraComponent component = getCameraComponent(param);
        if (component == null) {
            if (cb != null) {
                cb.invoke(Result.builder().fail("StopRecord: get camera component failed"));
            }
            return;
        }
        component.stopCamera(cb);
        startRecordInput = null;
        startRecordCb = null;

    }

    @JSMethod(uiThread = false)
    public void takePhoto(JSONObject param, JSCallback cb) {
        if (param == null) {
            return;
        }

        // A missing or empty quality falls back to normal.
        String quality = param.getString(TAG_QUALITY);
        CameraComponent component = getCameraComponent(param);
        if (component == null) {
            if (cb != null) {
                cb.invoke(Result.builder().fail("TakePhoto: get camera component failed"));
            }
            return;
        }
        component.takePicture(TextUtils.isEmpty(quality) ? "normal" : quality, cb);
    }


    /**
     * Fails the pending startRecord callback, if any, with DEFAULT_ERROR, and clears the pending
     * request so it is not replayed.
     */
    private void noSystemPermission() {
        Result.Payload failResult = Result.builder()
                .fail("user denied and no permission!", StatusCodes4.DEFAULT_ERROR);
        if (startRecordCb != null) {
            startRecordCb.invoke(failResult);
        }
        startRecordInput = null;
        startRecordCb = null;
    }

    /**
     * Second gate after the dynamic permissions: the Android RECORD_AUDIO permission. It calls
     * getContext on mQASDKInstance, so an instance must be attached.
     */
    private boolean checkPermission() {
        boolean accessGranted =
                PermissionUtils2.hasPermission(mQASDKInstance.getContext(), "android.permission.RECORD_AUDIO");
        return accessGranted;
    }

    /**
     * Returns null unless pageId and componentId are both non-empty. A repeat call with the same
     * pair returns the cached component without calling openPage while the weak reference still
     * holds it; any other pair, or a cleared reference, triggers a fresh openPage.
     */
    private CameraComponent getCameraComponent(JSONObject param) {
        if (param == null) {
            return null;
        }
        String currentPageId = param.getString(TAG_PAGE);
        String currentComponentId = param.getString(TAG_COMPONENT_ID);
        if (TextUtils.isEmpty(currentPageId) || TextUtils.isEmpty(currentComponentId)) {
            return null;
        }
        if (currentPageId.equals(cachePageId)
                && currentComponentId.equals(cacheComponentId)
                && cacheComponent != null) {
            CameraComponent cacheCom = cacheComponent.get();
            if (cacheCom != null) {
                return cacheCom;
            }
        }
        BaseComponent component =
                HostComponent.getInstance().openPage(currentPageId, currentComponentId);
        if (component == null) {
            return null;
        }
        if (!(component instanceof CameraComponent)) {
            return null;
        }
        new StringBuilder().append("Find component,id:").append(currentComponentId);
        // The cache is only replaced once a CameraComponent is confirmed, so a failed lookup
        // leaves the previous entry in place.
        cachePageId = currentPageId;
        cacheComponentId = currentComponentId;
        cacheComponent = new WeakReference<CameraComponent>((CameraComponent) component);
        return cacheComponent.get();
    }

    /**
     * 动态权限申请
     */
    private void requestDynamicPermission() {
        // Only RECORD_AUDIO is requested dynamically. Example: if audio is on but camera is off,
        // checkDynamicPermission returns false, mDynamicPermission already exists and audio is on,
        // so the pending request fails at once without asking.
        if (mDynamicPermission != null && !mAudioPermissionOn) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "RECORD_AUDIO");
        } else {
            noSystemPermission();
        }
    }

    /**
     * 动态权限申请结果
     *
     * @param isAgree                     是否同意动态权限申请.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        new StringBuilder().append("onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
        // After agreement the permissions are read again, since only audio was asked for; audio is
        // then counted as on.
        if (isAgree) {
            mCameraPermissionOn = mCameraPermissionOn || checkDynamicPermission();
            mAudioPermissionOn = true;
            // Recording resumes only if both dynamic permissions are now on.
            if (mCameraPermissionOn) {
                startMvRecord(startRecordInput, startRecordCb);
            } else {
                noSystemPermission();
            }
        } else {
            mAudioPermissionOn = false;
            noSystemPermission();
        }
    }

    /**
     * Request code linking the RECORD_AUDIO system request in requestPermission to its handling in
     * onRequestPermissionsResult.
     */
    private static final int REQ_PERM_CODE_CAMERA = 21;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new StringBuilder().append("Camera ").append("onRequestPermissionsResult:requestCode = ").append(requestCode);
        switch (requestCode) {
            case REQ_PERM_CODE_CAMERA:
                // A first grant result of 0, the Android PERMISSION_GRANTED value, resumes the
                // stored request; an empty or denied result fails it. Either way the result is
                // then forwarded through dispatchPermissionResult, while other request codes are
                // ignored.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startMvRecord(startRecordInput, startRecordCb);
                } else {
                    noSystemPermission();
                }
                PermissionUtils2.dispatchPermissionResult(mQASDKInstance, permissions, grantResults);
                break;
        }
    }

    /**
     * Asks Android for RECORD_AUDIO; the callback routes the answer into
     * onRequestPermissionsResult, which restarts startMvRecord or fails the pending request.
     */
    private void requestPermission() {
        String[] permission = new String[]{"android.permission.RECORD_AUDIO"};
        PermissionUtils2.requestPermissions(mQASDKInstance, permission,
                REQ_PERM_CODE_CAMERA, new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions,
                                                     int[] grantResults) {
                        new StringBuilder().append("onPermissionCallback:requestCode = ")
                                .append(requestCode);
                        Camera.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Last step of the start path. Without the system permission it requests it and returns,
     * leaving the pending request for the result handler; with it, it starts the camera and clears
     * the pending request. If no component is found, the callback gets a failure but the pending
     * fields are kept.
     */
    private void startMvRecord(JSONObject param, JSCallback cb) {
        if (checkPermission()) {
            CameraComponent component = getCameraComponent(param);
            if (component == null) {
                if (cb != null) {
                    cb.invoke(Result.builder().fail("StartRecord: get camera component failed"));
                }
                return;
            }
            component.startCamera(cb);
            startRecordInput = null;
            startRecordCb = null;
        } else {
            requestPermission();
        }
    }
}
