/*
 * Keeps permission-result callbacks in a static map keyed by request code, so code that starts a
 * request registers first and the result forwarded later finds its callback and learns whether
 * every permission was granted.
 */
package com.huawei.ascf.components.webview.webviewinterface;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 针对web-view组件的权限申请的回调接口，内部发起权限申请时要调用，外部应该在收到{@code onRequestPermissionResult}事件时转发出来
 *
 */
public class WebviewPermissionCallback {
    private static final Map<Integer, Callback> callbacks = new HashMap<>();

    public static void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public static void onPermissionResult(int requestCode, int[] grantResults) {
        // Removing instead of reading makes each registration fire at most once; an unknown or
        // already used request code is ignored.
        Callback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        // An empty grantResults array leaves allGranted false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        callback.onResult(allGranted);
    }

    public interface Callback {
        void onResult(boolean granted);
    }
}
