package com.huawei.fastapp;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.ArrayMap;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.annotation.RestrictTo;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Helper for accessing features in {@link CameraManager}
 * in a backwards compatible fashion.
 *
 */
@RequiresApi(21)
public final class CameraManagerCompat {
    /**
     * Every camera call below is forwarded to this implementation.
     */
    public final CameraManagerImpl cameraManager;
    /**
     * Characteristics already looked up, keyed by camera id.
     */
    @GuardedBy("mCameraCharacteristicsMap")
    public final Map<String, CameraCharacteristicsCompat> cameraCharacteristicsCache =
            new ArrayMap<>(4);

    public CameraManagerCompat(CameraManagerImpl cameraManagerImpl) {
        this.cameraManager = cameraManagerImpl;
    }

    /**
     * Get a {@link CameraManagerCompat} instance.
     *
     * @param context The context to use
     * @return A {@link CameraManagerCompat} instance.
     */
    @NonNull
    public static CameraManagerCompat create(@NonNull Context context) {
        // Uses the main-thread handler, so callbacks that go through it run on the main thread.
        return createWithHandler(context, MainHandlerHolder.getMainHandler());
    }

    /**
     * Get a {@link CameraManagerCompat} instance that uses a specific handler for its callbacks.
     *
     * @param context         The context to use
     * @param handler         The handler on which the listener should be invoked.
     * @return A {@link CameraManagerCompat} instance.
     */
    @NonNull
    public static CameraManagerCompat createWithHandler(@NonNull Context context,
            @NonNull Handler handler) {
        return new CameraManagerCompat(CameraManagerImplFactory.create(context, handler));
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    @NonNull
    public static CameraManagerCompat createForTest(@NonNull CameraManagerImpl cameraManagerImpl) {
        // Lets a test supply its own CameraManagerImpl instead of the factory-built one.
        return new CameraManagerCompat(cameraManagerImpl);
    }

    /**
     * Gets the {@link CameraCharacteristics} for a separate camera id.
     *
     * @param cameraId The id of the camera.
     * @return the characteristics of the camera
     * @throws CameraAccessExceptionCompat .
     * @see CameraManager#getCameraCharacteristics(String)
     */
    @NonNull
    public CameraCharacteristicsCompat getCameraCharacteristics(@NonNull String cameraId)
            throws CameraAccessExceptionCompat {
        CameraCharacteristicsCompat characteristics;
        // The lookup and the fill happen under one lock on the cache. Concurrent callers for the
        // same id therefore query the implementation once and share one instance.
        synchronized (cameraCharacteristicsCache) {
            characteristics = cameraCharacteristicsCache.get(cameraId);
            if (characteristics == null) {
                try {
                    CameraCharacteristics unwrapped = cameraManager
                            .getCameraCharacteristics(cameraId);
                    // A failure throws before put, so nothing is cached and the next call retries
                    // the lookup.
                    characteristics = CameraCharacteristicsCompat
                            .create(unwrapped);
                } catch (AssertionError ae) {
                    // Report an unexpected AssertionError as a camera access failure.
                    throw new CameraAccessExceptionCompat(
                            10002,
                            ae.getMessage(), ae);
                }
                // Entries are never removed. A cached instance stays for the life of this object,
                // keyed by camera id.
                cameraCharacteristicsCache.put(cameraId, characteristics);
            }
        }
        return characteristics;
    }

    /**
     * Gets the list of available camera ids.
     *
     * @return the camera ids
     * @throws CameraAccessExceptionCompat
     * @see CameraManager#getCameraIdList()
     */
    @NonNull
    public String[] getCameraIdList() throws CameraAccessExceptionCompat {
        // Queried on every call, unlike the characteristics, which are cached.
        return cameraManager.getCameraIdList();
    }

    /**
     * Opens a connection to a camera with the given ID.
     *
     * @param cameraId The unique identifier of the camera to open
     * @param executor The Executor on which the callbacks should be invoked.
     * @param callback The new callback to send the camera state to
     * @throws CameraAccessExceptionCompat If the camera cannot be opened
     * @see CameraManager#openCamera(String, CameraDevice.StateCallback, Handler)
     */
    @RequiresPermission("android.permission.CAMERA")
    public void openCamera(@NonNull String cameraId, @NonNull Executor executor,
            @NonNull CameraDevice.StateCallback callback)
            throws CameraAccessExceptionCompat {
        cameraManager.openCamera(cameraId, executor, callback);
    }

    /**
     * Register an availability callback to be notified about camera devices becoming
     * available or unavailable. The callbacks will be dispatched via the supplied
     * Executor.
     *
     * @param executor The Executor on which the callbacks should be invoked.
     * @param callback The new callback to send camera availability to.
     * @see CameraManager#registerAvailabilityCallback(CameraManager.AvailabilityCallback, Handler)
     */
    public void registerAvailabilityCallback(@NonNull Executor executor,
            @NonNull CameraManager.AvailabilityCallback callback) {
        cameraManager.registerAvailabilityCallback(executor, callback);
    }

    /**
     * Remove the previously-added camera availability callback.
     *
     * @param callback The previous callback registered.
     * @see CameraManager#unregisterAvailabilityCallback(CameraManager.AvailabilityCallback)
     */
    public void unregisterAvailabilityCallback(@NonNull CameraManager.AvailabilityCallback callback) {
        cameraManager.unregisterAvailabilityCallback(callback);
    }

    /**
     * Get the underlying {@link CameraManager} object.
     *
     * @return The underlying {@link CameraManager} object.
     */
    @NonNull
    public CameraManager getCameraManager() {
        return cameraManager.getCameraManager();
    }

    /**
     * Forwards availability callbacks to a delegate on the given executor until disabled.
     */
    @RequiresApi(21)
    public static final class ExecutorAvailabilityCallback extends CameraManager.AvailabilityCallback {
        public final Executor executor;
        public final CameraManager.AvailabilityCallback delegate;

        /**
         * Guards only the disabled flag and the decision to post. A callback already handed to the
         * executor still reaches the delegate after disable().
         */
        public final Object lock = new Object();
        @GuardedBy("mLock")
        public boolean disabled = false;

        public ExecutorAvailabilityCallback(@NonNull Executor executor,
                @NonNull CameraManager.AvailabilityCallback delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        /**
         * Stops forwarding of further callbacks.
         */
        public void disable() {
            // Posting happens under the same lock, so no new callback is posted once this returns.
            synchronized (lock) {
                disabled = true;
            }
        }

        /**
         * The platform only calls this on API 29 and above.
         */
        @Override
        @RequiresApi(29)
        public void onCameraAccessPrioritiesChanged() {
            synchronized (lock) {
                if (!disabled) {
                    // execute is called while the lock is held. An executor that runs tasks inline
                    // invokes the delegate under this lock.
                    executor.execute(() -> notifyAccessPrioritiesChanged());
                }
            }
        }

        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            synchronized (lock) {
                if (!disabled) {
                    // cameraId is captured by the lambda and delivered on the executor's thread,
                    // not on the thread that called this method.
                    executor.execute(() -> notifyCameraAvailable(cameraId));
                }
            }
        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            synchronized (lock) {
                if (!disabled) {
                    executor.execute(() -> notifyCameraUnavailable(cameraId));
                }
            }
        }

        public final void notifyAccessPrioritiesChanged() {
            // Routed through the Api29Impl helper instead of calling the delegate directly, which
            // keeps the API 29 call out of this class.
            CameraCompat.Api29Impl.notifyAccessPrioritiesChanged(delegate);
        }

        public final void notifyCameraAvailable(String cameraId) {
            delegate.onCameraAvailable(cameraId);
        }

        public final void notifyCameraUnavailable(String cameraId) {
            delegate.onCameraUnavailable(cameraId);
        }
    }

    /**
     * A wrapper interface for {@link CameraManager}.
     */
    public interface CameraManagerImpl {
        void registerAvailabilityCallback(@NonNull Executor executor,
                @NonNull CameraManager.AvailabilityCallback callback);

        void unregisterAvailabilityCallback(@NonNull CameraManager.AvailabilityCallback callback);

        @NonNull
        CameraManager getCameraManager();

        @NonNull
        String[] getCameraIdList() throws CameraAccessExceptionCompat;

        @NonNull
        CameraCharacteristics getCameraCharacteristics(@NonNull String cameraId)
                throws CameraAccessExceptionCompat;

        /**
         * The CAMERA permission must be granted before this is called.
         */
        @RequiresPermission("android.permission.CAMERA")
        void openCamera(@NonNull String cameraId, @NonNull Executor executor,
                @NonNull CameraDevice.StateCallback callback)
                throws CameraAccessExceptionCompat;
    }
}
