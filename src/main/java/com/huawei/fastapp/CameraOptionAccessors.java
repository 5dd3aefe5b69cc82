/*
 * Static helpers that pair each camera-related option key, a static field of q, with a typed
 * getter and setter over a q instance. Each getter passes its key to b and returns the result as
 * its declared type. Each setter passes the same key and the new value to e and hands back
 * whatever e returns. The class keeps no state of its own, so any required call order comes from q
 * itself.
 */
package com.huawei.fastapp;

import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.c;
import androidx.camera.core.impl.o;
import androidx.camera.core.impl.q;

public final class CameraOptionAccessors {
    @NonNull
    public static CameraSelector getCameraSelector(q config) {
        return config.b(q.w);
    }

    @Nullable
    public static CameraSelector setCameraSelector(q config, @Nullable CameraSelector cameraSelector) {
        return config.e(q.w, cameraSelector);
    }

    @NonNull
    public static c.b getCaptureOptionsBuilder(q config) {
        return config.b(q.u);
    }

    @Nullable
    public static c.b setCaptureOptionsBuilder(q config, @Nullable c.b builder) {
        return config.e(q.u, builder);
    }

    @NonNull
    public static c getCaptureConfig(q config) {
        return config.b(q.s);
    }

    @Nullable
    public static c setCaptureConfig(q config, @Nullable c captureConfig) {
        return config.e(q.s, captureConfig);
    }

    @NonNull
    public static o getSessionConfig(q config) {
        return config.b(q.r);
    }

    @Nullable
    public static o setSessionConfig(q config, @Nullable o sessionConfig) {
        return config.e(q.r, sessionConfig);
    }

    @NonNull
    public static o.d getSessionConfigBuilder(q config) {
        return config.b(q.t);
    }

    @Nullable
    public static o.d setSessionConfigBuilder(q config, @Nullable o.d builder) {
        return config.e(q.t, builder);
    }

    public static int getTargetRotation(q config) {
        // intValue() unboxes what b returns, so a null result here throws NullPointerException.
        return config.b(q.v).intValue();
    }

    public static int setTargetRotation(q config, int rotation) {
        // The int is boxed before it goes to e, and e's result is unboxed, so a null from e throws
        // NullPointerException.
        return config.e(q.v, Integer.valueOf(rotation)).intValue();
    }

    @NonNull
    public static Range<Integer> getTargetFpsRange(q config) {
        return config.b(q.x);
    }

    @Nullable
    public static Range<Integer> setTargetFpsRange(q config, @Nullable Range<Integer> fpsRange) {
        return config.e(q.x, fpsRange);
    }

    public static boolean setBooleanOption(q config, boolean isVideo) {
        // The flag is boxed for key q.y, and the Boolean from e is unboxed, with the same null
        // rule as the rotation setter.
        return config.e(q.y, Boolean.valueOf(isVideo)).booleanValue();
    }
}
