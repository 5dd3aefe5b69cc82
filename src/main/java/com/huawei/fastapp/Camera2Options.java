/*
 * Wraps a CameraX ExtendableBuilder and writes Camera2 settings into that builder's mutable
 * config, so they travel with whatever the builder produces. Every setter writes one option and
 * returns the same instance, so calls can be chained. setOption turns a CaptureRequest key into a
 * config option and inserts it with ALWAYS_OVERRIDE priority. The other setters store their
 * argument under a fixed Camera2ImplConfig option using the two-argument insert, which gives no
 * explicit priority.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.camera2.impl.Camera2ImplConfig;
import androidx.camera.camera2.interop.ExperimentalCamera2Interop;
import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.impl.Config;

@RequiresApi(21)
@ExperimentalCamera2Interop
public final class Camera2Options {

    @RequiresApi(21)
    public static final class Camera2OptionsBuilder<T> {
        /**
         * Every setter writes into this builder's mutable config, so the options end up in
         * whatever the wrapped builder builds.
         */
        public ExtendableBuilder<T> captureOptions;

        public Camera2OptionsBuilder(@NonNull ExtendableBuilder<T> captureOptions) {
            this.captureOptions = captureOptions;
        }


        @NonNull
        public <ValueT> Camera2OptionsBuilder<T> setOption(
                @NonNull CaptureRequest.Key<ValueT> key,
                @NonNull ValueT value) {
            // The same CaptureRequest key always maps to the same config option, so setting a key
            // a second time targets the entry already stored.
            Config.Option<Object> option = Camera2ImplConfig.createCaptureRequestOption(key);
            captureOptions.getMutableConfig().insertOption(option, Config.OptionPriority.ALWAYS_OVERRIDE, value);
            return this;
        }


        @RestrictTo(RestrictTo.Scope.LIBRARY)
        @NonNull
        public Camera2OptionsBuilder<T> setIntOption(int captureTemplate) {
            // Despite its name, this stores the integer as the capture template type option.
            captureOptions.getMutableConfig().insertOption(Camera2ImplConfig.TEMPLATE_TYPE_OPTION, captureTemplate);
            return this;
        }


        @SuppressLint("ExecutorRegistration")
        @NonNull
        public Camera2OptionsBuilder<T> setDeviceStateCallback(
                @NonNull CameraDevice.StateCallback callback) {
            captureOptions.getMutableConfig().insertOption(Camera2ImplConfig.DEVICE_STATE_CALLBACK_OPTION, callback);
            return this;
        }


        @RequiresApi(28)
        @NonNull
        public Camera2OptionsBuilder<T> setPhysicalCameraId(@NonNull String physicalCameraId) {
            // Stored as the session physical camera id; the annotation limits calls to API 28 and
            // later.
            captureOptions.getMutableConfig().insertOption(Camera2ImplConfig.SESSION_PHYSICAL_CAMERA_ID_OPTION, physicalCameraId);
            return this;
        }


        @SuppressLint("ExecutorRegistration")
        @NonNull
        public Camera2OptionsBuilder<T> setCaptureCallback(
                @NonNull CameraCaptureSession.CaptureCallback callback) {
            captureOptions.getMutableConfig().insertOption(Camera2ImplConfig.SESSION_CAPTURE_CALLBACK_OPTION, callback);
            return this;
        }


        @SuppressLint("ExecutorRegistration")
        @NonNull
        public Camera2OptionsBuilder<T> setSessionStateCallback(
                @NonNull CameraCaptureSession.StateCallback callback) {
            captureOptions.getMutableConfig().insertOption(Camera2ImplConfig.SESSION_STATE_CALLBACK_OPTION, callback);
            return this;
        }


        @RequiresApi(33)
        @NonNull
        public Camera2OptionsBuilder<T> setLongOption(long captureTemplate) {
            // The long argument is stored as the stream use case option, which this method allows
            // only on API 33 and later.
            captureOptions.getMutableConfig().insertOption(Camera2ImplConfig.STREAM_USE_CASE_OPTION, captureTemplate);
            return this;
        }
    }
}
