/*
 * Merges camera device state callbacks into one callback that forwards each event, in list order,
 * to every kept delegate. combineCallbacks picks its result by list size: a fresh no-op for an
 * empty list, the lone element itself for a list of one, or a CompositeStateCallback otherwise.
 * The varargs form just wraps its array as a list and takes the same path. The composite drops
 * NoOpStateCallback instances when it is built, so merging earlier no-op results adds no dispatch
 * work.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class for combining multiple {@link CameraDevice.StateCallback}s.
 */
@RequiresApi(21)
public final class CameraStateCallbacks {

    /**
     * Combines multiple StateCallbacks into a single StateCallback.
     *
     * @param callbacks List of callbacks to combine
     * @return combined callback that dispatches to all provided callbacks
     */
    @NonNull
    public static CameraDevice.StateCallback combineCallbacks(
            @NonNull List<CameraDevice.StateCallback> callbacks) {
        if (callbacks.isEmpty()) {
            return noOpCallback();
        }
        if (callbacks.size() == 1) {
            // A single callback is returned as is rather than wrapped, so callers may get back the
            // very object they passed in.
            return callbacks.get(0);
        }
        return new CompositeStateCallback(callbacks);
    }

    /**
     * Varargs version of {@link #combineCallbacks(List)}.
     */
    @NonNull
    public static CameraDevice.StateCallback combineCallbackArray(
            @NonNull CameraDevice.StateCallback... callbacks) {
        return combineCallbacks(Arrays.asList(callbacks));
    }

    /**
     * Returns a new no-op callback.
     */
    @NonNull
    public static CameraDevice.StateCallback noOpCallback() {
        return new NoOpStateCallback();
    }

    /**
     * No-op implementation of {@link CameraDevice.StateCallback}.
     */
    public static final class NoOpStateCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
        }
    }

    /**
     * Composite callback that dispatches to multiple delegate callbacks.
     */
    public static final class CompositeStateCallback extends CameraDevice.StateCallback {
        /**
         * Filled once by the constructor's copy loop, so later changes to the caller's list do not
         * affect dispatch; the field is public, though, so outside code can still alter it.
         */
        public final List<CameraDevice.StateCallback> callbacks = new ArrayList<>();

        public CompositeStateCallback(@NonNull List<CameraDevice.StateCallback> callbacks) {
            // Filter out no-op callbacks
            for (CameraDevice.StateCallback callback : callbacks) {
                // NoOpStateCallback is final, so this matches exactly the no-op type; given a list
                // of two no-ops, the composite ends up with zero delegates and every event is
                // silently ignored.
                if (!(callback instanceof NoOpStateCallback)) {
                    this.callbacks.add(callback);
                }
            }
        }

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onOpened(camera);
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onDisconnected(camera);
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onError(camera, error);
            }
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            for (CameraDevice.StateCallback callback : callbacks) {
                callback.onClosed(camera);
            }
        }
    }
}
