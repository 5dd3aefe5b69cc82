/*
 * Tracks which files a mini-app package may read and requests that access through
 * DynamicPermissionImpl. Granted files sit in an in-memory map keyed by package name, "_" and
 * path, and isFileGranted is answered from it. Car hosts and whitelisted reading skip the map and
 * are always granted. Each request method stores the SDK instance, registers this object as the
 * ReadStorageCallback and starts a dialog request. Grants come back through onFilePathGranted or
 * onFilePathsGranted, so grantFiles relies on a request having set sdkInstance first.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.AppToastUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePermissionManager implements ReadStorageCallback {
    public static final String TAG = "ReadStorageDynamicPermission";

    public static final String KEY_SEPARATOR = "_";

    public static final String FILE_LAUNCH_PERMISSION_KEY = "READ_EXTERNAL_FILE_WHEN_LAUNCHING";

    /**
     * Only the presence of a key matters; the byte 1 is a marker. For example, package "com.a" and
     * path "/x" give the key "com.a_/x". Entries from grantFiles use the resolved file path rather
     * than the raw uri, so lookups must pass that same resolved form.
     */
    public final Map<String, Byte> grantedFiles = new HashMap<>();

    /**
     * Null until the first request. It is set even when the request then fails the FastSDKInstance
     * check, and grantFiles uses it to resolve uris.
     */
    public QASDKInstance sdkInstance;

    /**
     * Check the status of the file currently authorized
     *
     * @param sourceHap the file's packageName
     * @param path      the file's uri
     * @return true if the file is granted
     */
    public boolean isFileGranted(String sourceHap, String path) {
        // Both host-wide exemptions are checked before the map, so no grant is needed on a car
        // host or when reading is whitelisted.
        if (HostUtil.isCarHost()) {
            return true;
        }
        if (AppToastUtils.isReadStorageWhitelisted()) {
            return true;
        }
        // The match is an exact string match on the composed key; paths are not normalised here.
        return grantedFiles.containsKey(sourceHap + KEY_SEPARATOR + path);
    }

    /**
     * Authorize file path
     *
     * @param sourceHap the file's packageName
     * @param path      the file's uri
     * @see FilePermissionManager#isFileGranted(String, String)
     */
    public void grantFile(String sourceHap, String path) {
        // An empty or null path is never stored. A null sourceHap is not checked and becomes the
        // text "null" in the key through string concatenation.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        grantedFiles.put(sourceHap + KEY_SEPARATOR + path, (byte) 1);
    }

    /**
     * 授权一组文件
     *
     * @param sourceHap sourceHap
     * @param paths     paths
     */
    public void grantFiles(String sourceHap, List<JSONObject> paths) {
        if (paths == null) {
            return;
        }
        for (JSONObject item : paths) {
            String path = item.getString("uri");
            String file = FileUtils2.resolveUri(sdkInstance, path);
            // Entries whose uri resolves to an empty path are skipped, so the other entries in the
            // list are still granted.
            if (!TextUtils.isEmpty(file)) {
                grantedFiles.put(sourceHap + KEY_SEPARATOR + file, (byte) 1);
            }
        }
    }

    /**
     * Pop-up dialog to request permission to read a file on launch.
     *
     * @param instance        QASDKInstance
     * @param preloadPackages the file path to request
     * @param callBack        the handle result of request
     */
    public void requestLaunchPermission(QASDKInstance instance, String preloadPackages,
        DynamicPermissionCallback callBack) {
        // A null instance is reported as a denial at once. callBack must be non-null on every
        // path.
        if (instance == null) {
            callBack.onRequestDynamicPermissionResult(false);
            return;
        }
        // This is stored before the type check so that grantFiles can later resolve uris with the
        // same instance.
        sdkInstance = instance;

        if (!(instance instanceof FastSDKInstance)) {
            callBack.onRequestDynamicPermissionResult(false);
            return;
        }

        Context context = instance.getContext();
        FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;

        //获取DynamicPermission实例
        DynamicPermissionImpl impl = new DynamicPermission(instance.getContext()).getPermissionImpl(instance.getContext());
        // 设置参数
        impl.setReadStorageCallback(this);
        // The list is cleared and a single path is set, so the request is for exactly one path.
        // requestFilesPermission sets these two the other way round.
        impl.setReadStoragePaths(null);
        impl.setReadStoragePath(preloadPackages);

        //发起权限申请
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        DynamicPermissionImpl.PermissionRequest2 request = new DynamicPermissionImpl.PermissionRequest2(
            activity, fastSDKInstance.getPackageInfo(), FILE_LAUNCH_PERMISSION_KEY, false, callBack);
        // The user's answer goes to callBack. A grant also reaches this manager through the
        // ReadStorageCallback registered above, which updates grantedFiles.
        impl.requestPermission(request, context, callBack);
    }

    /**
     * Pop-up dialog requesting file access permissions.
     *
     * @param instance        QASDKInstance
     * @param preloadPackages the files to request
     * @param callBack        the handle result of request
     */
    public void requestFilesPermission(QASDKInstance instance, List<JSONObject> preloadPackages,
        DynamicPermissionCallback callBack) {
        if (instance == null) {
            callBack.onRequestDynamicPermissionResult(false);
            return;
        }
        sdkInstance = instance;

        if (!(instance instanceof FastSDKInstance)) {
            callBack.onRequestDynamicPermissionResult(false);
            return;
        }

        Context context = instance.getContext();
        FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;

        //获取DynamicPermission实例
        DynamicPermissionImpl impl = new DynamicPermission(instance.getContext()).getPermissionImpl(instance.getContext());
        // 设置参数
        impl.setReadStorageCallback(this);
        // The list is set and the single path is cleared, the opposite of requestLaunchPermission.
        impl.setReadStoragePaths(preloadPackages);
        impl.setReadStoragePath(null);

        //发起权限申请
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Uses the same permission key as the single-path launch request.
        DynamicPermissionImpl.PermissionRequest2 request = new DynamicPermissionImpl.PermissionRequest2(
            activity, fastSDKInstance.getPackageInfo(), FILE_LAUNCH_PERMISSION_KEY, false, callBack);
        impl.requestPermission(request, context, callBack);
    }

    /**
     * ReadStorageCallback entry points forward to the methods above, so both routes share the same
     * checks and map.
     */
    @Override
    public boolean hasPermission(String packageName, String path) {
        return isFileGranted(packageName, path);
    }

    @Override
    public void requestPermission(QASDKInstance instance, String path, DynamicPermissionCallback callback) {
        requestLaunchPermission(instance, path, callback);
    }

    @Override
    public void requestPermission(QASDKInstance instance, List<JSONObject> files, DynamicPermissionCallback callback) {
        requestFilesPermission(instance, files, callback);
    }

    /**
     * A grant arriving from the dialog is stored through grantFile, so its empty-path check
     * applies here too.
     */
    @Override
    public void onFilePathGranted(String packageName, String path) {
        grantFile(packageName, path);
    }

    @Override
    public void onFilePathsGranted(String packageName, List<JSONObject> files) {
        grantFiles(packageName, files);
    }
}
