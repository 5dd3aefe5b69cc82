/*
 * Lets a script subscribe to and unsubscribe from screenshot events through the system.screenshot
 * module. onUserCaptureScreen stores the script's callback, checks the storage-read permission and
 * asks for it when it is missing, then lazily creates one ScreenshotObserver and starts it. The
 * observer calls back into onScreenshotCaptured or onScreenshotCapturedWithDeniedPermission, and
 * both report through the stored callback. offUserCaptureScreen and activity destruction stop the
 * observer, and the permission answer arrives through onRequestDynamicPermissionResult. The
 * callback, observer and permission helper are shared fields, so a second subscription replaces
 * the earlier callback and reuses the same observer.
 */
package com.huawei.fastapp.api.module.screenshot;

import android.app.Activity;
import android.util.Log;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.ScreenshotListener;
import com.huawei.fastapp.ScreenshotObserver;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * Screenshot Module
 */
@Module(name = "system.screenshot", registerType = BatchMode.BATCH, globalRegistration = true)
public class ScreenshotModule extends QAModule implements DynamicPermissionListener, ScreenshotListener {
    private static final String TAG = "ScreenshotModule";
    private ScreenshotObserver screenshotDetection;
    /**
     * Holds the most recent callback from onUserCaptureScreen; every result this module reports
     * goes through it.
     */
    private JSCallback mCallback;
    /**
     * Created on the first checkPermission call; requestPermission does nothing until then.
     */
    private DynamicPermission dynamicPermission;

    private void noDynamicPermission() {
        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    /**
     * Checks file read permission.
     *
     * @return true have permission, false no permission
     */
    public boolean checkPermission() {
        String pkgName = null;
        // Without a FastSDKInstance the package name stays null and is passed on as null.
        if (mQASDKInstance instanceof FastSDKInstance) {
            pkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (dynamicPermission == null) {
            dynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return dynamicPermission.checkPermission(pkgName, "STORAGE_READ");
    }

    /**
     * offUserCaptureScreen
     */
    @JSMethod(target = "system.screenshot", targetType = TargetType.MODULE, uiThread = false)
    public void offUserCaptureScreen() {
        if (mQASDKInstance == null) {
            FastLogUtils.print2Ide(Log.ERROR, "mQASDKInstance is null!");
            return;
        }
        if (screenshotDetection != null) {
            screenshotDetection.stopObserving();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (screenshotDetection != null) {
            screenshotDetection.stopObserving();
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            checkPermission();
        } else {
            noDynamicPermission();
        }
    }

    @Override
    public void onScreenshotCaptured() {
        if (mCallback != null) {
            // Uses invokeAndKeepAlive where the failure paths use invoke, since captures keep
            // reporting through this one stored callback.
            mCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    @Override
    public void onScreenshotCapturedWithDeniedPermission() {
        mCallback.invoke(Result.builder().fail("user denied and no permission!", StatusCodes4.DEFAULT_ERROR));
    }

    /**
     * onUserCaptureScreen
     *
     * @param callback callback invoked when a screenshot is captured
     */
    @JSMethod(target = "system.screenshot", targetType = TargetType.MODULE, uiThread = false)
    public void onUserCaptureScreen(JSCallback callback) {
        // Stored before the null check, so even an early return replaces the previous callback.
        this.mCallback = callback;
        if (mQASDKInstance == null) {
            FastLogUtils.print2Ide(Log.ERROR, "mQASDKInstance is null!");
            return;
        }
        // Observing below starts in either case; a granted or denied request is reported
        // separately through onRequestDynamicPermissionResult.
        if (!checkPermission()) {
            requestPermission();
        }
        // One observer is kept per module and reused by later subscriptions.
        if (screenshotDetection == null) {
            screenshotDetection = new ScreenshotObserver((Activity) mQASDKInstance.getContext(), this,
                    mQASDKInstance.getContext().getContentResolver());
        }
        screenshotDetection.startObserving();
    }

    /**
     * Request read permission.
     */
    public void requestPermission() {
        // dynamicPermission exists once checkPermission has run, and checkPermission always runs
        // first when this is called from onUserCaptureScreen.
        if (dynamicPermission != null) {
            dynamicPermission.requestDynamicPermission(mQASDKInstance, this, "STORAGE_READ");
        }
    }
}
