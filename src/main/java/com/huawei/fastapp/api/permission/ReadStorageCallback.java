package com.huawei.fastapp.api.permission;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.List;

/**
 * The read grants of a hosted app's large files (internal://mass/...): the modules ask it before reading,
 * and the permission dialog tells it which paths the user granted.
 */
public interface ReadStorageCallback {
    /**
     * Whether the app of the package may read the file at the path.
     */
    boolean hasPermission(String packageName, String path);

    default boolean hasReadPermission(String packageName, String path) {
        return hasPermission(packageName, path);
    }

    default boolean checkPermission(String packageName, String path) {
        return hasPermission(packageName, path);
    }

    /**
     * Asks the user to let the app read the file; the callback hears the answer.
     */
    void requestPermission(QASDKInstance instance, String path, DynamicPermissionCallback callback);

    /**
     * Asks the user to let the app read the files (objects with their "uri"); the callback hears the answer.
     */
    void requestPermission(QASDKInstance instance, List<JSONObject> files, DynamicPermissionCallback callback);

    default void requestReadPermission(QASDKInstance instance, String path, DynamicPermissionCallback callback) {
        requestPermission(instance, path, callback);
    }

    void onFilePathGranted(String packageName, String path);

    void onFilePathsGranted(String packageName, List<JSONObject> files);
}
