/*
 * Process-wide singleton that asks for runtime permissions through a separate permissions activity
 * and routes the result back to the caller. Each request that still has denied permissions gets a
 * new integer code, under which its callback and pass-through Bundle are stored;
 * onPermissionsResult later looks both up by that code, reports whether every permission was
 * granted, and drops them. Request and result methods synchronize on the instance, so the maps are
 * only touched under that monitor.
 */
package com.huawei.appmarket.service.permissions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsManager {

    public interface ResultCallback2 {
        void onResult(boolean passed, Bundle extra);
    }

    private final Context                         context;

    /**
     * Created lazily under LOCK on the first getInstance call and kept for the life of the
     * process.
     */
    private static PermissionsManager             instance               = null;

    private static final Object                   LOCK                   = new Object();

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, ResultCallback2> callbacks              = new HashMap<Integer, ResultCallback2>();

    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Bundle> bundles                = new HashMap<Integer, Bundle>();
    // 权限请求id
    private int                                   requestId;

    private PermissionsManager() {
        context = ConnectivityHelper.getInstance().getContext();
    }

    public static PermissionsManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PermissionsManager();
            }
            return instance;
        }
    }

    /**
     * Pre-increments, so the first code is 1; after Integer.MAX_VALUE it wraps to a negative
     * value.
     */
    private synchronized int nextRequestId() {
        return ++requestId;
    }

    public synchronized void requestPermissions(ResultCallback2 resultCallback,
            int tipsResId, Bundle extra, String[] permissions) {
        requestPermissions(resultCallback, tipsResId, extra, false, permissions);
    }

    public synchronized void requestPermissions(ResultCallback2 resultCallback,
            int tipsResId, Bundle extra, boolean isOptional, String[] permissions) {
        List<String> deniedPermissions = PermissionsUtils.getDeniedPermissions(context, permissions);
        // When every permission is already granted, nothing is launched and the callback is never
        // invoked.
        if (deniedPermissions.isEmpty()) {
            return;
        }

        int requestCode = nextRequestId();
        String[] toRequestPermissionArray = deniedPermissions.toArray(new String[0]);
        callbacks.put(requestCode, resultCallback);
        //保存透传参数
        bundles.put(requestCode,extra);
        PermissionsUtils.startPermissionsActivity(context, tipsResId, requestCode, isOptional,
            toRequestPermissionArray);
    }

    /**
     * A code with no stored entry skips the callback; an empty grantResults array counts as all
     * granted, since isAllGranted finds no failure.
     */
    public synchronized void onPermissionsResult(int requestCode, int[] grantResults) {
        ResultCallback2 resultCallback = callbacks.get(requestCode);
        Bundle extra = bundles.get(requestCode);
        boolean allGranted = PermissionsUtils.isAllGranted(grantResults);
        if (resultCallback != null) {
            resultCallback.onResult(allGranted,extra);
        }
        callbacks.remove(requestCode);
        bundles.remove(requestCode);
    }
}
