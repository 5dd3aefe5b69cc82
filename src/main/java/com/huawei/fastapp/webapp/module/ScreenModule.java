/*
 * Exposes screen calls to the JS side: turning the window's keep-screen-on flag on or off, and
 * listening for screenshots. Listening needs image read permission (READ_MEDIA_IMAGES on API 33
 * and up, READ_EXTERNAL_STORAGE below). startListenCaptureScreen either starts the
 * ScreenShotManager at once or requests the permission, whose result returns through
 * onRequestPermissionsResult and then starts it. Each screenshot path goes from onShot to the
 * stored onScreenShotCallback. stopListenCaptureScreen tears the manager down, and destroy and
 * onActivityDestroy call it after clearing the callback.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.webapp.module.screenshot.ScreenShotListener;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.webapp.module.screenshot.ScreenShotManager;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class ScreenModule extends QASDKEngine.DestroyableModule implements ScreenShotListener {
    private static final String TAG = "QATEST.ScreenModule";
    private static final String PARAM_KEEP_SCREEN_ON = "keepScreenOn";

    /**
     * Exposed as a JS field; onShot and a permission denial call it with invokeAndKeepAlive, so
     * one callback can fire many times until teardown sets it to null.
     */
    @JSField(target = "webapp", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onScreenShotCallback = null;
    /**
     * Created lazily by startScreenShotListener and reset to null by stopListenCaptureScreen, so
     * null means screenshots are not being watched.
     */
    private ScreenShotManager screenShotManager = null;

    @JSMethod(uiThread = true)
    public void setKeepScreenOn(Object options, JSCallback jsCallback) {
        // A missing or non-JSONObject argument fails with code 202 before the context is looked
        // at.
        if (null == options || !(options instanceof JSONObject)) {
            notifyFail(202, "invalid param -1", jsCallback);
            return;
        }

        Context context = mQASDKInstance.getContext();
        // Window flags can only be changed on an Activity's window, so any other kind of Context
        // fails with code 200.
        if (null == context || !(context instanceof Activity)) {
            notifyFail(200, "invalid context", jsCallback);
            return;
        }

        try {
            // fastjson's getBooleanValue gives false for an absent key, so {} clears the flag. A
            // value that cannot be read as a boolean throws and is reported as "invalid param -2".
            if (((JSONObject) options).getBooleanValue(PARAM_KEEP_SCREEN_ON)) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            jsCallback.invoke(Result.builder().success("set success"));
        } catch (Exception e) {
            notifyFail(202, "invalid param -2", jsCallback);
        }
    }

    public void setOnScreenShotCallback(JSCallback jsCallback) {
        onScreenShotCallback = jsCallback;
    }

    /**
     * Returns false when there is no instance; otherwise it checks the one image permission that
     * matches the device's SDK level.
     */
    public boolean checkReadStoragePermission() {
        if (null == mQASDKInstance) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionChecker2.checkPermission(mQASDKInstance.getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker2.checkPermission(mQASDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void requestReadStoragePermission() {
        if (null == mQASDKInstance) {
            return;
        }
        // onRequestPermissionsResult compares against this same request code, so the two values
        // must stay equal.
        final int permissionType = 13;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        Activity activity = SystemUtils3.castTo(mQASDKInstance.getContext(), Activity.class, false);
        // The grant result is routed back into onRequestPermissionsResult on this module.
        PermissionUtils2.requestPermissions(activity, permissions, permissionType, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                ScreenModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void startListenCaptureScreen() {
        // With permission already held, listening starts immediately; otherwise it starts later,
        // only if the request is granted.
        if (checkReadStoragePermission()) {
            startScreenShotListener();
        } else {
            requestReadStoragePermission();
        }
    }

    @JSMethod(uiThread = true)
    public void stopListenCaptureScreen() {
        if (null == mQASDKInstance.getContext()) {
            return;
        }
        if (null == screenShotManager) {
            return;
        }
        // The listener is detached before stopping, and the field is cleared so that the next
        // start builds a new manager.
        screenShotManager.setListener(null);
        screenShotManager.stop();
        screenShotManager = null;
    }

    @Override
    public void onActivityDestroy() {
        // The callback is cleared before stopping so nothing is delivered to JS during teardown.
        super.onActivityDestroy();
        onScreenShotCallback = null;
        stopListenCaptureScreen();
    }

    @Override
    public void destroy() {
        // Same teardown as onActivityDestroy, without calling the superclass.
        onScreenShotCallback = null;
        stopListenCaptureScreen();
    }

    @Override
    public void onShot(String s) {
        JSONObject jsonObject = new JSONObject();
        // The path is sent under the "imagePath" key; if no callback is set, the event is dropped.
        jsonObject.put("imagePath", s);
        if (null != onScreenShotCallback) {
            onScreenShotCallback.invokeAndKeepAlive(Result.builder().callback(jsonObject));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils2.reset();
        // Only the first result is checked because a single permission is requested; an empty
        // grantResults array counts as a denial.
        if (requestCode == 13
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScreenShotListener();
        } else {
            if (null != onScreenShotCallback) {
                // A denial is reported as "No permission" through the same screenshot callback,
                // which stays alive for later events.
                onScreenShotCallback.invokeAndKeepAlive(Result.builder().callback("No permission"));
            }
            PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
        }
    }

    private void startScreenShotListener() {
        Context context = mQASDKInstance.getContext();
        if (null == context) {
            return;
        }
        // An existing manager is reused and started only when it is not already running, so
        // repeated start calls do not register a second listener.
        if (null == screenShotManager) {
            screenShotManager = new ScreenShotManager(context);
            screenShotManager.setListener(this);
        }
        if (!screenShotManager.isStarted()) {
            screenShotManager.start();
        }
    }

    /**
     * With a null callback the failure is silently dropped.
     */
    private void notifyFail(int code, String err, JSCallback jsCallback) {
        if (null != jsCallback) {
            jsCallback.invoke(Result.builder().fail(err, code));
        }
    }
}
