/*
 * Answers JS permission requests by mapping scope names such as "scope.camera" to permission
 * actions, first checking an app-level grant through DynamicPermission and then the matching
 * Android permission. Calls to authorize share state through mAuthorizeCallBack and currentScope,
 * so only one authorize call is pending at a time and a new call replaces the stored callback.
 * App-level prompt results come back through mConnectPerCallBack, and system prompt results come
 * back through onRequestPermissionsResult, which may retry a refused request once before settling.
 * getSetting reports the current state right away, while openSetting opens the settings page and
 * reports the state on the next activity resume.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * AuthorizeManager class for getting user permission from native layer
 *
 */
public class AuthorizeManager extends QAModule {
    private static final String TAG = "AuthorizeManager";
    private static final String TAG_SCOPE = "scope";
    /**
     * Request code of the storage prompt; onRequestPermissionsResult settles the pending authorize
     * call directly when it sees this code.
     */
    private static final int REQUEST_CODE_STORAGE = 4096;
    /**
     * Request code of the first system prompt for camera, location or record scopes; its value,
     * 4660, differs from both 4096 and 56, so the three flows cannot be confused.
     */
    private static final int REQUEST_CODE_AUTHORIZE = 0x1234;
    // request code used when the system permission is requested a second time
    private static final int REQUEST_CODE_AUTHORIZE_AGAIN = 56;
    /**
     * Holds the action name from getAuthorizeType, such as "CAMERA", not the JS scope;
     * checkPermission and requestPermission read it, and null means no scope is pending.
     */
    private String currentScope = null;
    /**
     * Callback of the pending authorize call; every authorize call overwrites it.
     */
    private JSCallback mAuthorizeCallBack;
    /**
     * Answered and cleared on the next onActivityResume after openSetting.
     */
    private JSCallback mOpenSettingCallback;
    /**
     * Created lazily by checkDynamicPermission; requestDynamicPermission does nothing while it is
     * null, but authorize always checks before it requests, so it exists by then.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * Carries the user's answer to the app-level prompt into handlePermissionCallback.
     */
    private DynamicPermissionListener mConnectPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            new StringBuilder().append("mConnectPerCallBack--onRequestDynamicPermissionResult(),isAgree=").append(isAgree);
            handlePermissionCallback(isAgree);
        }
    };

    /**
     * On API level 30 and above this returns true without any check; below that it tests
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        } else {
            return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Maps a JS scope to an action name, for example "scope.record" to "RECORD_AUDIO"; unknown
     * scopes give null.
     */
    private String getAuthorizeType(String type) {
        String authorizeType = null;
        switch (type) {
            case "scope.camera":
                authorizeType = "CAMERA";
                break;
            case "scope.userInfo":
                authorizeType = "";
                break;
            case "scope.userLocation":
                authorizeType = "ACCESS_FINE_LOCATION";
                break;
            case "scope.writePhotosAlbum":
                authorizeType = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case "scope.record":
                authorizeType = "RECORD_AUDIO";
                break;
            default:
                break;
        }
        return authorizeType;
    }

    /**
     * packageName stays null unless the instance is a FastSDKInstance.
     */
    private boolean checkDynamicPermission(String action) {
        String packageName = null;

        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
            packageName = instance.getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, action);
    }

    private void requestDynamicPermission(String scope) {
        if (null != mDynamicPermission) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, mConnectPerCallBack, scope);
        }
    }

    /**
     * Queries live state on each call and covers four scopes; "scope.userInfo" is not included.
     */
    private JSONObject getPermissionList() {
        JSONObject object = new JSONObject();
        object.put("scope.writePhotosAlbum", checkStoragePermission());
        object.put("scope.userLocation", checkDynamicPermission("ACCESS_FINE_LOCATION"));
        object.put("scope.record", checkDynamicPermission("RECORD_AUDIO"));
        object.put("scope.camera", checkDynamicPermission("CAMERA"));
        return object;
    }

    /**
     * needCheckSystem set means the app-level grant is known but the Android permission is not; if
     * that is missing, a system prompt starts and the early return keeps the callback and scope
     * for onRequestPermissionsResult.
     */
    private void handleAuthorizeResult(boolean isAgree, boolean needCheckSystem) {
        if (mAuthorizeCallBack == null) {
            return;
        }
        if (isAgree) {
            if (needCheckSystem) {
                if (checkPermission()) {
                    if (mAuthorizeCallBack != null) {
                        mAuthorizeCallBack.invoke(Result.builder().success());
                    }
                } else {
                    requestPermission(REQUEST_CODE_AUTHORIZE);
                    return;
                }
            } else {
                mAuthorizeCallBack.invoke(Result.builder().success());
            }
        } else {
            mAuthorizeCallBack.invoke(Result.builder().fail());
        }
        // Pending state is reset on every path that gets past the null check, except while a
        // system request is pending.
        mAuthorizeCallBack = null;
        currentScope = null;
    }

    @JSMethod(uiThread = false)
    public void authorize(JSONObject json, JSCallback callback) {
        // The callback is stored before the scope check; a call without a scope clears it and
        // returns without invoking it.
        mAuthorizeCallBack = callback;
        if (!json.containsKey(TAG_SCOPE)) {
            mAuthorizeCallBack = null;
            return;
        }
        String scope = json.getString(TAG_SCOPE);
        // The storage scope skips the app-level check: it succeeds at once when the permission is
        // held, otherwise a system prompt starts with REQUEST_CODE_STORAGE.
        if (scope.equals("scope.writePhotosAlbum")) {
            if (checkStoragePermission()) {
                callback.invoke(Result.builder().success());
                mAuthorizeCallBack = null;
            } else {
                requestStoragePermission();
            }
        } else {
            // For example, "scope.camera" sets currentScope to "CAMERA"; if that is granted at app
            // level, handleAuthorizeResult(true, true) then checks the Android CAMERA permission.
            currentScope = getAuthorizeType(scope);
            if (checkDynamicPermission(currentScope)) {
                handleAuthorizeResult(true, true);
            } else {
                // Not granted at app level, so the app-level prompt is shown and its answer
                // arrives through mConnectPerCallBack.
                requestDynamicPermission(currentScope);
            }

        }
    }

    @JSMethod(uiThread = false)
    public void getSetting(JSONObject json, JSCallback callback) {
        JSONObject authSettingObj = getPermissionList();
        JSONObject resultObj = new JSONObject();
        resultObj.put("authSetting", authSettingObj);
        if (callback != null) {
            callback.invoke(Result.builder().success(resultObj));
        }
    }

    /**
     * The settings page is opened only for a FastSDKInstance, but the callback is stored either
     * way and answered on resume.
     */
    @JSMethod(uiThread = false)
    public void openSetting(JSONObject params, JSCallback callback) {
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
            ModuleLoader platform = instance.getPlatformConfig();
            String packageName = instance.getPackageInfo().getPackageName();
            platform.openPermissionSetting(instance.getContext(), packageName);
        }
        mOpenSettingCallback = callback;
    }

    @Override
    public void onActivityResume() {
        // Clearing after the invoke makes later resumes skip the callback.
        if (mOpenSettingCallback != null) {
            JSONObject authSettingObj = getPermissionList();
            JSONObject resultObj = new JSONObject();
            resultObj.put("authSetting", authSettingObj);
            mOpenSettingCallback.invoke(Result.builder().success(resultObj));
            mOpenSettingCallback = null;
        }
    }

    /**
     * The prompt result goes to onRequestPermissionsResult carrying REQUEST_CODE_STORAGE.
     */
    private void requestStoragePermission() {
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                new StringBuilder().append("onPermissionCallback:requestCode = ").append(requestCode);
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Callback when requesting dynamic permission.
     *
     * @param isAgree indicate if the dynamic permission is agreed
     */
    private void handlePermissionCallback(boolean isAgree) {
        // An app-level grant still needs the Android permission: success if it is held, otherwise
        // a system prompt with REQUEST_CODE_AUTHORIZE; a refusal fails the pending call.
        if (isAgree) {
            if (checkPermission()) {
                if (mAuthorizeCallBack != null) {
                    mAuthorizeCallBack.invoke(Result.builder().success());
                }
            } else {
                requestPermission(REQUEST_CODE_AUTHORIZE);
            }
        } else {
            if (mAuthorizeCallBack != null) {
                mAuthorizeCallBack.invoke(Result.builder().fail());
            }
        }
    }


    private void requestPermission(int requestCode) {
        // Fails the pending call when no scope is pending or it has no system permission mapping.
        if (currentScope == null) {
            handleAuthorizeResult(false, false);
            return;
        }
        String permission = getSystemPermissionName(currentScope);
        if (permission == null) {
            handleAuthorizeResult(false, false);
            return;
        }
        String[] permissions = null;
        // Location asks for fine and coarse together, matching checkPermission, which needs both.
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{permission};
        }
        new StringBuilder().append("Request system dynamic permission").append(currentScope);
        // The requestCode passed in comes back in the result, 4660 on the first try and 56 on the
        // retry, and decides whether another retry is allowed.
        PermissionUtils2.requestPermissions(mQASDKInstance, permissions, requestCode, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                new StringBuilder().append("onPermissionCallback:requestCode = ").append(requestCode);
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Maps action names to Manifest permission names; any other value gives null, which makes
     * callers fail the pending call.
     */
    private String getSystemPermissionName(String scope) {
        String permission = null;
        switch (scope) {
            case "CAMERA":
                permission = Manifest.permission.CAMERA;
                break;
            case "ACCESS_FINE_LOCATION":
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "RECORD_AUDIO":
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            default:
                new StringBuilder().append("getSystemPermissionName:").append(scope);
                break;
        }
        if (permission == null) {
            return null;
        }
        return permission;
    }

    /**
     * False when no scope is pending or it has no Android permission; location counts only when
     * both fine and coarse are held.
     */
    private boolean checkPermission() {
        if (currentScope == null) {
            return false;
        }
        String permission = getSystemPermissionName(currentScope);
        if (permission == null) {
            return false;
        }
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    && PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new StringBuilder().append("onRequestPermissionsResult:requestCode1 = ").append(requestCode);
        // On the first prompt, a refusal for which shouldRequestAgain holds leads to one more
        // prompt with code 56; a result with code 56 is always settled, so there is at most one
        // retry.
        if (requestCode == REQUEST_CODE_AUTHORIZE || requestCode == REQUEST_CODE_AUTHORIZE_AGAIN) {
            if (requestCode == REQUEST_CODE_AUTHORIZE_AGAIN
                    || !PermissionUtils2.shouldRequestAgain(permissions, grantResults)) {
                // Only the first grant result is read, so for location the fine-location entry
                // decides; an empty array counts as denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    handleAuthorizeResult(true, false);
                } else {
                    handleAuthorizeResult(false, false);
                }
            } else {
                PermissionUtils2.prepareRequestAgain();
                requestPermission(REQUEST_CODE_AUTHORIZE_AGAIN);
                // This return skips handlePermissionResult for the first result, while the retry is
                // pending.
                return;
            }
        }
        // The storage flow settles here and clears the pending state whether the permission was
        // granted or not.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (mAuthorizeCallBack != null) {
                    mAuthorizeCallBack.invoke(Result.builder().success());
                }
            } else {
                if (mAuthorizeCallBack != null) {
                    mAuthorizeCallBack.invoke(Result.builder().fail());
                }
            }
            mAuthorizeCallBack = null;
            currentScope = null;
        }
        // Every result that does not start a retry is also passed to handlePermissionResult.
        PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
    }
}
