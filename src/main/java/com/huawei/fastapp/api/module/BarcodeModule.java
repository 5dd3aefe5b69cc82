/*
 * Implements system.barcode scanning. scan stores the callback and checks the quick-app CAMERA
 * grant through DynamicPermission. Once that grant holds and the app is in the foreground,
 * startScanActivity checks the Android camera and image permissions and launches the HMS scan
 * screen with request code 28. Android permission requests use request code 26 and return through
 * onRequestPermissionsResult, while the quick-app grant returns through
 * onRequestDynamicPermissionResult; each either continues to startScanActivity or reports a
 * denial. The scan result arrives in onActivityResult and goes to mCallback, which each scan call
 * replaces, so only the latest caller is answered.
 */
package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.HmsScanHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * This module is used to scan barcode
 */
@Module(name = "system.barcode", registerType = BatchMode.BATCH)
public class BarcodeModule extends QAModule implements DynamicPermissionListener {

    private static final String TAG = "BarcodeModule";

    /**
     * Callback of the most recent scan call; every later result, cancellation or denial is sent
     * here.
     */
    private JSCallback mCallback;

    /**
     * Created lazily in checkDynamicPermission; requestDynamicPermission relies on that having
     * happened first.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * Checks the quick-app level CAMERA grant for the running package; packageName stays null when
     * the instance is not a FastSDKInstance.
     */
    public boolean checkDynamicPermission() {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "CAMERA");
    }

    public boolean checkPermission() {
        // From Android 13 on, image access is checked as READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE. Both permissions of the pair must be granted, and the pair must
        // match the one requestPermission asks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), "android.permission.CAMERA")
                    && PermissionUtils2.hasPermission(mQASDKInstance.getContext(), "android.permission.READ_MEDIA_IMAGES");
        } else {
            return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), "android.permission.CAMERA")
                    && PermissionUtils2.hasPermission(mQASDKInstance.getContext(), "android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    /**
     * dontAskAgain picks code 201 for a refused quick-app grant and StatusCodes4.DEFAULT_ERROR for
     * a refused Android permission request.
     */
    public void noPermission(boolean dontAskAgain) {
        FastLogUtils.eF("BarcodeModule fail! RESULT_NO_PERMISSION!");
        if (null != mCallback) {
            mCallback.invoke(
                    Result.builder().fail("user denied", dontAskAgain ? 201 : StatusCodes4.DEFAULT_ERROR));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallback == null) {
            return;
        }

        // Cancellation is checked first, so a cancelled scan reports cancel even when no data came
        // back.
        if (resultCode == Activity.RESULT_CANCELED) {
            FastLogUtils.iF(TAG, "Scan code canceled.");
            mCallback.invoke(
                    Result.builder().cancel("cancel"));
            return;
        }

        if (resultCode != Activity.RESULT_OK || data == null) {
            mCallback.invoke(
                    Result.builder().fail("no scan result data!", 200));
            return;
        }
        // Only request code 28 from startScanActivity is handled. Results for which
        // ActivityUtils.hasTestExtra is true, or with any other code, leave the callback
        // unanswered here.
        if (requestCode == 28) {
            if (!ActivityUtils.hasTestExtra(data)) {
                try {
                    // Only the original value of the HmsScan in the SCAN_RESULT extra is returned,
                    // under the key result.
                    HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");

                    if (hmsScan != null) {
                        JSONObject retObj = new JSONObject();
                        retObj.put("result", hmsScan.getOriginalValue());
                        mCallback.invoke(
                                Result.builder().success(retObj));

                    } else {
                        mCallback.invoke(
                                Result.builder().fail("no scan result data!", 200));
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "get scan result exception.");
                    mCallback.invoke(
                            Result.builder().fail("no scan result data!", 200));
                }
            }
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree) {
            startScanActivity();
        } else {
            noPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 26) {
            // Both entries of the permission pair must be granted; the results are then passed to
            // PermissionUtils2.dispatchPermissionResult whether or not the scan started.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startScanActivity();
            } else {
                noPermission(false);
            }
            PermissionUtils2.dispatchPermissionResult(mQASDKInstance, permissions, grantResults);
        }

    }

    /**
     * Acts only when mDynamicPermission exists, which scan guarantees by calling
     * checkDynamicPermission first.
     */
    public void requestDynamicPermission() {
        if (null != mDynamicPermission) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, "CAMERA");
        }
    }

    public void requestPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"};
        } else {
            permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
        }

        // Request code 26 is the value onRequestPermissionsResult matches; the anonymous callback
        // routes the answer there.
        PermissionUtils2.requestPermissions(mQASDKInstance,
                permissions,
                26, new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        BarcodeModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Scan a barcode.
     *
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void scan(final JSCallback callback) {
        // Stored before any check, because both the permission continuations and the activity
        // result reply through mCallback.
        mCallback = callback;
        if (!checkDynamicPermission()) {
            Log.d(TAG, "startRecord: need permission");
            requestDynamicPermission();
        } else {
            // The foreground check decides whether the scan screen may start; a null or false
            // answer only logs and leaves the callback unanswered.
            ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
                    "scan", true,
                    isInForeground -> {
                        if (isInForeground == null) {
                            FastLogUtils.eF(TAG, "scan para error.");
                            return;
                        }
                        if (!isInForeground) {
                            FastLogUtils.iF(TAG, "scan background restrict.");
                            return;
                        }
                        startScanActivity();
                    });
        }
    }

    /**
     * The instance Context is cast to Activity because the scan screen is started for a result. If
     * permissions are missing, they are requested instead, and onRequestPermissionsResult comes
     * back here once both are granted.
     */
    public void startScanActivity() {
        // 判断是否有权限
        if (checkPermission()) {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(8191)
                    .create();
            HmsScanHelper.startScan((Activity) mQASDKInstance.getContext(),
                    28, options);
        } else {
            // 没有权限，申请权限
            requestPermission();
        }
    }
}
