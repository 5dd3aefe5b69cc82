/*
 * A Weex component that shows a CameraView and lets it preview only when two permission layers
 * pass: a fast-app dynamic permission checked through DynamicPermission, and the Android runtime
 * permissions CAMERA and WRITE_EXTERNAL_STORAGE. Both host attachment and activity start run
 * checkCameraPermissionOn and then openCamera. openCamera starts or initialises the preview only
 * when the view exists, the dynamic flag is set and both native permissions are held; if a native
 * permission is missing it requests them with code 501, and the answer returns through
 * onRequestPermissionsResult. The flash, deviceposition and autoorientation values are kept in
 * fields so openCamera can reapply them each time. takePhoto and toTempFilePath report to
 * JavaScript through Result objects, and an "error" event is fired when permission is missing.
 */
package com.huawei.fastapp.api.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.permission.SystemPermissionManager;
import com.huawei.fastapp.api.view.camera.CameraView;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera 组件
 *
 */
@Component(lazyload = false)
public class Camera extends WXComponent<CameraView> implements DynamicPermissionCallback {
    /**
     * TAG
     */
    private static final String TAG = "Camera";

    /**
     * URI
     */
    private static final String URI = "uri";

    /**
     * EMSG NO PERMISION
     */
    public static final String STR_EMSG_NO_CAMERA_PERMISSION = "No permission for Camera";

    /**
     * Attribute key handled in setPropertyInternal; its value is read as a boolean that defaults
     * to true.
     */
    private static final String AUTO_ORIENTATION = "autoorientation";

    /**
     * 有无权限标识
     */
    private boolean mCameraPermissionOn = false;

    /**
     * 自定义CaemeraView
     */
    private CameraView mCameraView = null;

    private List<String> mPropertiesList = new ArrayList<>();

    /**
     * Set by addEvent when an "error" listener is bound; only initEvent checks it, while a
     * dynamic-permission denial fires the event regardless.
     */
    private boolean mIsBindError = false;

    /**
     * Kept to reach the context and, when it is a FastSDKInstance, the package name that
     * checkDynamicPermission passes as provider.
     */
    private WXSDKInstance mWXSDKInstance;
    /**
     * Created lazily in checkDynamicPermission; requestDynamicPermission does nothing while this
     * is null, so a check must run before any request.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * 是否自动方向
     */
    private boolean mAutoOrientation = true;

    /**
     * 闪光灯
     */
    @JSField(alias = "flash", uiThread = false)
    private String flash = "auto";

    /**
     * 前置后置摄像头
     */
    @JSField(alias = "deviceposition", uiThread = false)
    private String deviceposition = "back";

    /**
     * 构造函数
     *
     * @param instance  WXSDKInstance
     * @param ref       ref
     * @param container WXVContainer
     */
    public Camera(WXSDKInstance instance, String ref, WXVContainer container) {
        super(instance, ref, container);
        mWXSDKInstance = instance;
        mPropertiesList.add("flash");
        mPropertiesList.add("deviceposition");

    }

    /**
     * 设置闪光灯
     *
     * @param flash 闪光灯模式
     */
    public void setFlash(String flash) {
        // The value is stored even without a view, so openCamera can apply it once the view
        // exists.
        this.flash = flash;
        if (mCameraView != null) {
            mCameraView.setFlashMode(flash);
        }
    }

    /**
     * 获取通用属性设置值
     *
     * @return flash
     */
    public String getFlash() {
        return this.flash;
    }

    /**
     * set 前后置摄像头
     */
    public void setDeviceposition(String position) {
        // Delegates to the @WXComponentProp handler so both the JS field and the prop path update
        // the field and the view in the same way.
        setDevicePosition(position);
    }

    /**
     * get 前后置摄像头
     */
    public String getDeviceposition() {
        return this.deviceposition;
    }

    /**
     * 设置是否自动方向
     *
     * @param autoOrientation 方向
     */
    private void setAutoOrientation(boolean autoOrientation) {
        mAutoOrientation = autoOrientation;
        if (mCameraView != null) {
            mCameraView.setAutoOrientation(autoOrientation);
        }
    }

    /**
     * 如果没有初始化cameraView，则初始化
     *
     * @param context Context
     * @return CameraView
     */
    private CameraView createCameraView(Context context) {
        // createViewImpl may run more than once; every call after the first returns the same view.
        if (mCameraView != null) {
            // 避免重复创建
            return mCameraView;
        }

        mCameraView = new CameraView(getInstance(), context);
        mCameraView.setComponent(this);
        return mCameraView;
    }

    /**
     * 初始化 camera 预览界面，当权限就绪的情况下
     *
     * @param cameraView cameraview
     */
    private void initCamera(CameraView cameraView) {
        // Reached only from onRequestPermissionsResult after both native permissions come back
        // granted for request 501.
        cameraView.setComponent(this);
        cameraView.initCameraView(cameraView.getContext());
    }

    /**
     * 检测权限，未授权且已绑定 error 事件时通知错误
     *
     * @param cameraView cameraview
     */
    private void initEvent(CameraView cameraView) {
        // The second variable holds the storage check, not an audio one; an error fires if either
        // permission is missing.
        boolean isDefaultSetAble =
                SystemPermissionManager.checkPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        boolean isRecordAudioAble =
                SystemPermissionManager.checkPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The event fires only when a listener was bound through addEvent("error").
        if ((!isDefaultSetAble || !isRecordAudioAble) && mIsBindError) {
            notifyBindError();
        }
    }

    /**
     * 检测Android权限。
     *
     * @return true：已拥有权限；false：没有权限。
     */
    private boolean checkPermission() {
        // Checks CAMERA alone, unlike checkNativePermission, which also requires storage access.
        return SystemPermissionManager.checkPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * 检查是否开启相机动态权限
     */
    private void checkCameraPermissionOn() {
        // The flag is only ever set here, never cleared; after a request it changes only when
        // onRequestDynamicPermissionResult answers.
        if (checkDynamicPermission()) {
            mCameraPermissionOn = true;
        } else {
            requestDynamicPermission();
        }
    }

    /**
     * 校验动态权限
     */
    private boolean checkDynamicPermission() {
        // Stays null when the instance is not a FastSDKInstance, and is passed to the check as is.
        String provider = null;
        if (mWXSDKInstance instanceof FastSDKInstance) {
            provider = ((FastSDKInstance) mWXSDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(provider, "CAMERA");
    }

    /**
     * 动态申请摄像头权限
     */
    private void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(
                    mWXSDKInstance, this, "CAMERA");
        }
    }

    @Override
    public void onHostViewAttached(ViewGroup view) {
        // The permission check runs first so openCamera sees the current flag; the superclass is
        // notified afterwards.
        checkCameraPermissionOn();
        openCamera();
        super.onHostViewAttached(view);
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Repeats the attach sequence so the preview restarts each time the activity comes back to
        // the front.
        checkCameraPermissionOn();
        this.openCamera();
    }

    private void openCamera() {
        // checkNativePermission is evaluated last and may start a native permission request as a
        // side effect.
        if (mCameraView != null && mCameraPermissionOn && checkNativePermission()) {
            // If a texture view already exists the preview is just restarted; otherwise the camera
            // view is fully initialised.
            if (CameraView.getCameraTextureView() != null) {
                mCameraView.startPreview();
            } else {
                mCameraView.initCameraView(mCameraView.getContext());
            }
            // Reapplies the stored settings so values set while the camera was closed take effect.
            setFlash(this.flash);
            setDevicePosition(this.deviceposition);
            setAutoOrientation(mAutoOrientation);
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // This check may itself start a dynamic permission request; release runs only when the
        // flag is set and CAMERA is granted.
        checkCameraPermissionOn();
        if (mCameraView != null && mCameraPermissionOn) {
            if (checkPermission()) {
                mCameraView.release();
            }
        }
    }

    @Override
    protected CameraView createViewImpl() {
        return createCameraView(getContext());
    }

    @Override
    public void destroy() {
        // Clearing the callbacks and the reference makes later lifecycle calls skip the view.
        if (mCameraView != null) {
            mCameraView.release();
            mCameraView.setBindStopCallback(null);
            mCameraView.setCameraPictureCallback(null);
            mCameraView = null;
        }
        super.destroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty result arrays when a request is interrupted; the result is still
        // forwarded to SystemPermissionManager before returning.
        if (grantResults.length == 0) {
            FastAppLog.error(TAG, "onRequestPermissionsResult grantResults is null");
            Activity activity = IntentUtils.findActivity(mWXSDKInstance.getContext(), Activity.class, true);
            SystemPermissionManager.onRequestPermissionsResult3(activity, permissions, grantResults);
            return;
        }
        // 501 is the request code used by checkNativePermission.
        if (requestCode == 501) {
            if (mCameraView != null) {
                // Rechecks both permissions and fires the error event if either is still missing
                // and a listener is bound.
                initEvent(mCameraView);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A length mismatch is only logged; the two results are still read by index.
                if (permissions.length != 2 || grantResults.length != 2) {
                    FastAppLog.error(TAG, "Error on requesting permission");
                }
                // Index 0 is CAMERA and index 1 is storage, as built in checkNativePermission; any
                // denial leaves the preview uninitialised.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // allow use of camera
                    FastAppLog.debug(TAG, "allow use of camera ");
                    if (mCameraView != null) {
                        initCamera(mCameraView);
                    }
                }
            }

        }
        // Every non-empty result, whatever its request code, is also forwarded to
        // SystemPermissionManager.
        Activity activity = IntentUtils.findActivity(mWXSDKInstance.getContext(), Activity.class, true);
        SystemPermissionManager.onRequestPermissionsResult3(activity, permissions, grantResults);
    }

    /**
     * 无相机权限时发送 error 事件
     */
    private void notifyBindError() {
        // Capacity 2 matches the two entries put into the event payload.
        Map<String, Object> param = new HashMap<>(2);
        param.put("timeStamp", System.currentTimeMillis());
        param.put("detail", STR_EMSG_NO_CAMERA_PERMISSION);
        this.fireEvent("error", param);
    }

    /**
     * Returns true for the three handled keys even when the value is null and nothing is applied;
     * other keys go to the superclass.
     */
    private boolean setPropertyInternal(final String key, final Object param) {
        switch (key) {
            case "deviceposition":
                String value1 = WXUtils.getString(param, null);
                if (value1 != null) {
                    setDevicePosition(value1);
                }
                return true;
            case "flash":
                String value2 = WXUtils.getString(param, null);
                if (value2 != null) {
                    setFlash(value2);
                }
                return true;
            case Camera.AUTO_ORIENTATION:
                // A missing or unparseable value turns auto orientation on.
                boolean value3 = WXUtils.getBoolean(param, true);
                setAutoOrientation(value3);
                return true;
            default:
                return super.setAttribute(key, param);
        }
    }

    @Override
    protected boolean setAttribute(String key, Object param) {
        return setPropertyInternal(key, param);
    }

    @Override
    protected boolean addEvent(String event) {
        // A null event returns false without reaching the superclass.
        if (event == null) {
            return false;
        }
        switch (event) {
            case "error":
                mIsBindError = true;
                break;
            default:
                break;
        }
        return super.addEvent(event);
    }

    @WXComponentProp(name = "deviceposition")
    private void setDevicePosition(String value) {
        FastAppLog.debug(TAG, "setDevicePosition:" + value);

        this.deviceposition = value;
        if (mCameraView != null) {
            mCameraView.setDevicePositionAtCameraView(value);
        }
    }

    @Override
    public int getHeight() {
        // Falls back to the layout node before the view is measured; for example, a measured
        // height of 0 and a layout height of 300.7 give 300, because the cast truncates.
        if (super.getHeight() <= 0) {
            return (int) mNode.getLayoutHeight();
        }
        return super.getHeight();
    }

    @Override
    public int getWidth() {
        if (super.getWidth() <= 0) {
            return (int) mNode.getLayoutWidth();
        }
        return super.getWidth();
    }

    /**
     * 检测相机与存储的Android权限，未授权时发起申请。
     *
     * @return true：已拥有权限；false：没有权限。
     */
    private boolean checkNativePermission() {
        boolean isDefaultSetAble =
                SystemPermissionManager.checkPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        boolean isRecordAudioAble =
                SystemPermissionManager.checkPermission(
                        mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isDefaultSetAble && isRecordAudioAble) {
            return true;
        } else {
            // The order of this array fixes which index onRequestPermissionsResult reads for each
            // permission.
            String[] permissions = new String[2];
            permissions[0] = Manifest.permission.CAMERA;
            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            Activity activity = IntentUtils.findActivity(mWXSDKInstance.getContext(), Activity.class, true);
            SystemPermissionManager.requestPermissions3(activity, permissions,
                    501,
                    new SystemPermissionManager.PermissionCallback() {
                        @Override
                        public void onResult(int requestId, String[] permissions, int[] grantResults) {
                            // Routes the manager's answer into onRequestPermissionsResult, so both
                            // paths share the same handling.
                            Camera.this.onRequestPermissionsResult(requestId, permissions, grantResults);
                        }
                    });
            // Returns false right after requesting, so openCamera skips the preview until
            // initCamera runs on a granted result.
            return false;
        }
    }

    /**
     * 动态权限回调
     *
     * @param isAgree 是否授权，true：已授权；false：拒绝授权
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastAppLog.debug(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        // Approval sets the flag and reopens the camera, which may trigger a native request;
        // denial fires the error event even without a bound listener and clears the flag.
        if (isAgree) {
            mCameraPermissionOn = true;
            this.openCamera();
        } else {
            notifyBindError();
            mCameraPermissionOn = false;
        }
    }

    /**
     * 拍照结果回调
     */
    private static class PhotoCallback implements CameraView.PictureCallback {
        JSCallback callback;

        PhotoCallback(@Nullable JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean isSuccess, String uri) {
            // On success the uri is wrapped as {"uri": value}; on failure the same string is
            // passed as the failure message.
            if (isSuccess) {
                JSONObject jo = new JSONObject();
                jo.put(Camera.URI, uri);
                callback.invoke(Result.builder().success(jo));
            } else {
                callback.invoke(Result.builder().fail(uri));
            }
        }
    }

    /**
     * 拍照
     */
    @JSMethod
    public void takePhoto(String json, JSCallback callback) {
        FastAppLog.error(TAG, "takePhoto");
        // Both the dynamic permission and CAMERA are required; otherwise the call fails with code
        // 201.
        if (!checkDynamicPermission() || !checkPermission()) {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
            return;
        }
        if (mCameraView != null) {
            // The picture result reaches JavaScript through this PhotoCallback; the quality value
            // parsed from json is handed to the view.
            mCameraView.setCameraPictureCallback(new Camera.PhotoCallback(callback));

            String quality = JSON.parseObject(json).getString("quality");
            mCameraView.updateQuality(quality);
        } else {
            FastAppLog.error(TAG, "cameraView is null");
            callback.invoke(Result.builder().fail("cameraView is null"));
        }
    }

    /**
     * 不支持生成快照，返回失败
     *
     * @param json     json
     * @param callback callback
     */
    @Override
    @JSMethod
    public void toTempFilePath(String json, JSCallback callback) {
        // Snapshots are not supported, so a non-null callback always receives failure code 203.
        if (callback != null) {
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot", 203));
        }
    }

}
