/*
 * Adapts the platform camera service to the compat interface, pairing each caller listener with
 * the caller's executor in a compat wrapper, while the platform delivers events on the handler
 * kept in a shared CallbackBridge. The factory builds that bridge, and registering and
 * unregistering share its map from each caller listener to its one wrapper, so the same wrapper is
 * found again for removal. Camera access failures from the platform are rethrown as the compat
 * exception type.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraManagerImpl implements CameraManagerCompat.CameraManagerCompatImpl {
    public final CameraManager cameraManager;

    /**
     * Held as Object, but every callback method casts it to CallbackBridge and reads its fields,
     * so it must be a non-null CallbackBridge for those calls to work.
     */
    public final Object platformCallbacks;

    public CameraManagerImpl(@NonNull Context context, @Nullable Object platformCallbacks) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.platformCallbacks = platformCallbacks;
    }

    /**
     * Preferred entry point: it pairs the instance with a new bridge whose handler receives all
     * platform callbacks.
     */
    public static CameraManagerImpl create(@NonNull Context context, @NonNull Handler compatHandler) {
        return new CameraManagerImpl(context, new CallbackBridge(compatHandler));
    }

    @Override
    @NonNull
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void registerAvailabilityCallback(@NonNull Executor executor,
                                             @NonNull CameraManager.AvailabilityCallback callback) {
        // Checked explicitly because the NonNull annotation is not enforced at run time.
        if (executor == null) {
            throw new IllegalArgumentException("executor was null");
        }

        CallbackBridge cb = (CallbackBridge) platformCallbacks;

        CameraManagerCompat.ExecutorAvailabilityCallback wrapper = null;
        if (callback != null) {
            // Lookup and insert run under the map lock, so concurrent registrations of one
            // listener share a single wrapper; a repeat registration keeps the executor given the
            // first time.
            synchronized (cb.callbackMap) {
                wrapper = cb.callbackMap.get(callback);
                if (wrapper == null) {
                    wrapper = new CameraManagerCompat.ExecutorAvailabilityCallback(executor, callback);
                    cb.callbackMap.put(callback, wrapper);
                }
            }
        }
        // Platform events are delivered on the bridge handler's thread.
        cameraManager.registerAvailabilityCallback(wrapper, cb.handler);
    }

    @Override
    @RequiresPermission(Manifest.permission.CAMERA)
    public void openCamera(@NonNull String cameraId, @NonNull Executor executor,
                           @NonNull CameraDevice.StateCallback callback) throws CameraAccessExceptionCompat {
        Preconditions3.checkNotNull(executor);
        Preconditions3.checkNotNull(callback);

        CameraDeviceCompat.StateCallbackExecutorWrapper stateCallbackCompat =
                new CameraDeviceCompat.StateCallbackExecutorWrapper(executor, callback);
        CallbackBridge cb = (CallbackBridge) platformCallbacks;
        try {
            // A fresh wrapper is made for each open; unlike availability listeners, it is not kept
            // in the bridge map.
            cameraManager.openCamera(cameraId, stateCallbackCompat, cb.handler);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @Override
    @NonNull
    public CameraCharacteristics getCameraCharacteristics(@NonNull String cameraId)
            throws CameraAccessExceptionCompat {
        try {
            return cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @Override
    @NonNull
    public String[] getCameraIdList() throws CameraAccessExceptionCompat {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }


    @Override
    public void unregisterAvailabilityCallback(@NonNull CameraManager.AvailabilityCallback callback) {
        CameraManagerCompat.ExecutorAvailabilityCallback wrapper = null;
        if (callback != null) {
            CallbackBridge bridge = (CallbackBridge) platformCallbacks;
            synchronized (bridge.callbackMap) {
                // Removal uses the same lock as registration, so a later registration of this
                // listener creates a new wrapper instead of reusing this one.
                wrapper = bridge.callbackMap.remove(callback);
            }
        }
        if (wrapper != null) {
            wrapper.disable();
        }
        cameraManager.unregisterAvailabilityCallback(wrapper);
    }

    /**
     * State shared by one CameraManagerImpl: the handler used for every platform callback, and the
     * listener-to-wrapper map, which is read and written only while synchronized on the map
     * itself.
     */
    public static final class CallbackBridge {
        @GuardedBy("mWrapperMap")
        public final Map<CameraManager.AvailabilityCallback, CameraManagerCompat.ExecutorAvailabilityCallback>
                callbackMap = new HashMap<>();

        public final Handler handler;

        public CallbackBridge(@NonNull Handler handler) {
            this.handler = handler;
        }
    }
}
