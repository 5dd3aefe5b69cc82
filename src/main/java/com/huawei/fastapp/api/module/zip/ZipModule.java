/*
 * Implements the system.zip decompress call. It validates the JSON options and limits, checks the
 * source and destination URIs and their resolved paths, then takes a per-package ZipAdapter. That
 * adapter extracts the archive and reports through a callback that turns the outcome into a JS
 * Result. A mass-storage destination first needs storage permission, so the pending options and
 * callback are kept in fields. When a grant arrives, through either the dynamic-permission path or
 * the runtime-permission path, decompress is rerun with the same arguments. The
 * isFirstRequestPermission flag carries "just granted" into that rerun, so the storage notice
 * toast is skipped once.
 */
package com.huawei.fastapp.api.module.zip;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Module(name = "system.zip", registerType = BatchMode.BATCH)
public class ZipModule extends QAModule {
    private static final String PARAM_SRC = "srcUri";
    private static final String PARAM_DST = "dstUri";
    private static final String TOP_SIZE = "topSize";
    private static final String TOP_FILE_NUMBERS = "topFileNumbers";
    /**
     * Upper bound of 100 * 1024 * 1024 = 104857600 bytes, and the default when topSize is absent.
     */
    private static final int MAX_SIZE = 100 * 1024 * 1024;
    /**
     * Upper bound and default for topFileNumbers.
     */
    private static final int MAX_FILES = 100;
    /**
     * Request code for the runtime WRITE_EXTERNAL_STORAGE request; onRequestPermissionsResult
     * reacts only to this code.
     */
    private static final int FILE_DECOMPRESS_STORAGE = 1001;
    /**
     * Code that selects the dynamic WRITE_EXTERNAL_STORAGE check and request.
     */
    private static final int DECOMPRESS_TO_EXTERNAL = 36;
    /**
     * Created by checkDynamicPermission; requestDynamicPermission does nothing while it is null.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * Options and callback of the latest decompress call, replayed after a permission grant; each
     * new call overwrites them.
     */
    private Object decompressObj;
    private JSCallback decompressCallback;
    private static final String TAG = "ZipModule";

    private static final String ZIP = "zip";

    /**
     * avoid repeat request permission
     */
    private final AtomicBoolean isFirstRequestPermission = new AtomicBoolean(false);

    /**
     * Adapters keyed by package name, with a "card." prefix for cards, so each package reuses one
     * adapter and therefore one worker thread.
     */
    private Map<String, ZipAdapter> zipAdapterMap = new HashMap<>();

    @JSMethod(target = "system.zip", targetType = TargetType.MODULE, uiThread = false)
    public void decompress(Object options, final JSCallback callback) {
        int topSize = MAX_SIZE;
        int topFileNumbers = MAX_FILES;
        // Non-object options fail at once with 202, before any state is stored.
        if (!(options instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }

        decompressObj = options;
        decompressCallback = callback;
        // Without a FastSDKInstance the call ends here and the callback is not invoked.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        JSONObject unZipParam = (JSONObject) options;
        // Megabyte figure used only in the error message: 104857600 / 1024 / 1024 = 100.
        int maxSize = MAX_SIZE / 1024 / 1024;
        try {
            String srcUri = unZipParam.getString(PARAM_SRC);
            String dstUri = unZipParam.getString(PARAM_DST);
            // A JSONException or NumberFormatException raised while reading the options is caught
            // at the end and reported as 202 invalidParam.
            if (unZipParam.containsKey(TOP_SIZE) && unZipParam.getInteger(TOP_SIZE) != null) {
                topSize = unZipParam.getInteger(TOP_SIZE);
                // For example, 209715200 fails here with "topSize more than 100M".
                if (topSize > MAX_SIZE) {
                    notifyFail(202,
                        "topSize more than " + maxSize + "M , decompress failed", callback);
                    return;
                }
            }

            if (unZipParam.containsKey(TOP_FILE_NUMBERS) && unZipParam.getInteger(TOP_FILE_NUMBERS) != null) {
                topFileNumbers = unZipParam.getInteger(TOP_FILE_NUMBERS);
                if (topFileNumbers > MAX_FILES) {
                    notifyFail(202,
                        "topFileNumbers more than " + MAX_FILES + " , decompress failed",
                        callback);
                    return;
                }
            }

            // uri and path validity
            if (!checkParamValid(srcUri, dstUri, callback)) {
                return;
            }

            // checkPathAvailable rejects either resolved path if it is null.
            String srcPath = FileUtils2.resolveUri(mQASDKInstance, srcUri);
            String dstPath = FileUtils2.resolveUri(mQASDKInstance, dstUri);
            if (!checkPathAvailable(srcPath, dstPath, callback)) {
                return;
            }

            // The instance type was checked at the start, so this cast holds.
            ZipAdapter adapter = ability((FastSDKInstance) mQASDKInstance);
            if (adapter == null) {
                notifyFail(203, " No Handler", callback);
                return;
            }

            int finalTopSize = topSize;
            int finalTopFileNumbers = topFileNumbers;
            // First gate for mass-storage destinations. The dynamic permission is requested when
            // it is missing and a no-dialog read is not allowed, and this call then ends. A grant
            // reruns decompress from the stored fields.
            if (FileUtils2.isMassUri(dstUri) && !checkDynamicPermission(DECOMPRESS_TO_EXTERNAL)
                && !ToastUtils.isReadStorageNoDialogAllowed()) {
                requestDynamicPermission(DECOMPRESS_TO_EXTERNAL);
                return;
            }
            // Second gate, the runtime permission. When it is missing, checkPermission starts a
            // request and returns false. The result arrives in onRequestPermissionsResult, which
            // reruns decompress.
            if (FileUtils2.isMassUri(dstUri)) {
                if (!checkPermission(FILE_DECOMPRESS_STORAGE)) {
                    return;
                }
            }

            // show the storage notice unless permission was just granted
            if ((!isFirstRequestPermission.get()) && !HostUtil.isSystemType()
                && !ToastUtils.isReadStorageNoDialogAllowed()) {
                // The notice toast appears only when package info exists and the destination is a
                // mass-storage URI.
                FastSDKInstance qaSDKInstance = mQASDKInstance instanceof FastSDKInstance
                    ? (FastSDKInstance) mQASDKInstance
                    : null;
                if (qaSDKInstance != null) {
                    FastAppInfo3 appInfo = qaSDKInstance.getPackageInfo();
                    if (appInfo != null && FileUtils2.isMassUri(dstUri)) {
                        ToastUtils.showToastThird(qaSDKInstance.getAppContext(), appInfo.getName());
                    }
                }
            } else {
                // Consumes the just-granted flag: a rerun after a grant skips the notice and
                // resets the flag, so the next call shows the notice again.
                isFirstRequestPermission.set(false);
            }

            // Returns right after handing off; the JS callback is invoked later from the adapter's
            // worker thread through ResultCallback2.
            adapter.unzip(
                srcPath,
                dstPath,
                finalTopSize,
                finalTopFileNumbers,
                new ResultCallback2(callback));
        } catch (JSONException | NumberFormatException e) {
            notifyFail(202, "invalidParam", callback);
        }
    }

    /**
     * Returns null for a null instance or an empty package name, which decompress reports as 203
     * "No Handler". Card instances get a separate key: for example, package "demo.app" opened as a
     * card maps to "card.demo.app", apart from the app's own entry.
     */
    private ZipAdapter ability(FastSDKInstance instance) {
        if (instance == null) {
            return null;
        }
        String packageName = instance.getPackageInfo().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Object card = instance.getCardCreateFlag();
        if (Boolean.TRUE.equals(card)) {
            packageName = "card." + packageName;
        }
        ZipAdapter adapter;
        if (zipAdapterMap.containsKey(packageName)) {
            adapter = zipAdapterMap.get(packageName);
            return adapter;
        }
        adapter = new DefaultZipAdapter();
        zipAdapterMap.put(packageName, adapter);
        return adapter;
    }

    /**
     * Only DECOMPRESS_TO_EXTERNAL is checked; any other code yields false. The package name stays
     * null when the instance is not a FastSDKInstance.
     */
    private boolean checkDynamicPermission(int code) {
        if (mQASDKInstance == null) {
            return false;
        }
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }

        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        if (code == DECOMPRESS_TO_EXTERNAL) {
            return mDynamicPermission.checkPermission(packageName, "WRITE_EXTERNAL_STORAGE");
        }
        return false;
    }

    /**
     * Checks run in order, and the first failure reports its own code. Missing or ".."-containing
     * URIs give 202. A temporary source URI gives 300, and so does a destination that
     * isStorableInternalUri rejects.
     */
    private boolean checkParamValid(String srcUri, String dstUri, JSCallback callback) {
        if (TextUtils.isEmpty(srcUri)) {
            notifyFail(202, "src uri not define", callback);
            return false;
        }
        if (FileUtils2.isTmpUri(srcUri)) {
            notifyFail(300, " src uri is illegal", callback);
            return false;
        }
        if (TextUtils.isEmpty(dstUri)) {
            notifyFail(202, "dest uri not define", callback);
            return false;
        }

        if (!FileUtils2.isStorableInternalUri(dstUri)) {
            notifyFail(300, " dest uri is not illegal", callback);
            return false;
        }
        if (srcUri.contains("..")) {
            notifyFail(202, "src uri not valid", callback);
            return false;
        }
        if (dstUri.contains("..")) {
            notifyFail(202, "dest uri not valid", callback);
            return false;
        }
        return true;
    }

    /**
     * Works on the resolved paths. The source must be non-null, end in "zip" (for example
     * /data/a.zip) and exist on disk; a missing file gives 300, other failures 202. The
     * destination only has to be non-null.
     */
    private boolean checkPathAvailable(String srcPath, String dstPath, JSCallback callback) {
        // src path must be a zip file that exists
        if (srcPath == null) {
            notifyFail(202, " src uri is not valid", callback);
            return false;
        } else {
            if (!srcPath.endsWith(ZIP)) {
                notifyFail(202, " src uri is not valid", callback);
                return false;
            }
            File srcFile = new File(srcPath);
            if (!srcFile.exists()) {
                notifyFail(300, "zip file not exist", callback);
                return false;
            }
        }

        if (dstPath == null) {
            notifyFail(202, " dest uri is not valid", callback);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the permission is held or no request is needed. Otherwise it starts an
     * asynchronous request with the given code and returns false, so the caller must stop and wait
     * for onRequestPermissionsResult.
     */
    private boolean checkPermission(int code) {
        // android 11 not request permission
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        }

        if (!PermissionUtils2.hasPermission(
            mQASDKInstance.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            final Activity activity =
                ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false);

            PermissionUtils2.requestPermissions(
                activity,
                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                code,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(
                        int resultCode, String[] permissions, int[] grantResults) {
                        // Forwards the result so it goes through the same handling as a result
                        // delivered by the system.
                        onRequestPermissionsResult(resultCode, permissions, grantResults);
                    }
                });
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null callback drops the failure silently.
     */
    private void notifyFail(int code, String message, JSCallback responseCallback) {
        if (responseCallback != null) {
            responseCallback.invoke(Result.builder().fail(message, code));
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code go only to the superclass.
        if (requestCode == FILE_DECOMPRESS_STORAGE) {
            resolvePermissionResult(
                new Runnable() {
                    @Override
                    public void run() {
                        decompress(decompressObj, decompressCallback);
                    }
                },
                decompressCallback,
                permissions,
                grantResults);
        }
    }

    /**
     * receive permission result
     *
     * @param permissionRunnable permission runnable
     * @param callback callback
     * @param permissions permist list
     * @param grantResults permist result list
     */
    private void resolvePermissionResult(
        Runnable permissionRunnable, JSCallback callback, String[] permissions, int[] grantResults) {
        // An empty result array is passed to handlePermissionResult when the context is an
        // Activity, then reported as 200.
        if (grantResults.length == 0) {
            Context context = mQASDKInstance.getContext();
            if (context instanceof Activity) {
                PermissionUtils2.handlePermissionResult((Activity) context, permissions, grantResults);
            }

            notifyFail(
                200,
                " Error on requesting FILE_WRITE_STORAGE permission",
                callback);
            return;
        }

        // Exactly one permission is expected. A value of 0 (PackageManager.PERMISSION_GRANTED)
        // sets the just-granted flag and reruns the stored call, and any other value reports a
        // rejection. Arrays of any other length fail with 200.
        if (permissions.length == 1 && grantResults.length == 1) {
            if (grantResults[0] == 0) {
                isFirstRequestPermission.set(true);
                permissionRunnable.run();
            } else {
                notifyFail(
                    StatusCodes4.DEFAULT_ERROR, " user reject write storage permission", callback);
            }

            PermissionUtils2.handlePermissionResult(
                ActivityUtils.castTo(mQASDKInstance.getContext(), Activity.class, false),
                permissions,
                grantResults);
        } else {
            notifyFail(
                200,
                " request storage permission error",
                callback);
        }
    }

    /**
     * mDynamicPermission exists here on the decompress path, because decompress calls
     * checkDynamicPermission before this and the instance is non-null.
     */
    private void requestDynamicPermission(int code) {
        if (mDynamicPermission == null) {
            return;
        }

        if (code == DECOMPRESS_TO_EXTERNAL) {
            requestDynamicPermission(
                () -> {
                    decompress(decompressObj, decompressCallback);
                },
                decompressCallback);
        }
    }

    /**
     * On allow, the flag is set before the rerun so the rerun skips the storage notice. A refusal
     * reports DEFAULT_ERROR to the stored callback.
     */
    private void requestDynamicPermission(Runnable runnable, JSCallback callback) {
        mDynamicPermission.requestDynamicPermission(
            mQASDKInstance,
            allow -> {
                if (allow) {
                    isFirstRequestPermission.set(true);
                    runnable.run();
                } else {
                    notifyFail(
                        StatusCodes4.DEFAULT_ERROR,
                        " user reject write storage permission",
                        callback);
                }
            },
            "WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Maps the adapter outcome to a JS Result. Success carries the object, which is "success" from
     * DefaultZipAdapter, and failure carries it with code 300. A null callback drops the result.
     */
    public static class ResultCallback2 implements ZipAdapter.UnzipCallback {
        public final JSCallback callback;

        public ResultCallback2(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean success, Object object) {
            if (callback != null) {
                if (success) {
                    callback.invoke(Result.builder().success(object));
                } else {
                    callback.invoke(Result.builder().fail(object, 300));
                }
            }
        }
    }
}
