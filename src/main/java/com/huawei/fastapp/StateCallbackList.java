/*
 * Adapters between the wrapper's session-state callbacks and camera2's platform callbacks.
 * StateCallbackList fans each wrapper session event out to a fixed list of wrapper callbacks in
 * insertion order. Its nested SessionStateCallbackAdapter turns each wrapper event into a call on
 * one platform CameraCaptureSession.StateCallback, passing the platform session rebuilt from the
 * wrapper at call time. The adapter's list constructor first merges several platform callbacks
 * into one through CallbackMerger.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API 21 is the level where the camera2 session classes used here first exist.
 */
@RequiresApi(21)
public final class StateCallbackList extends CameraCaptureSessionWrapper.SessionStateCallback {
        @NonNull public final List<CameraCaptureSessionWrapper.SessionStateCallback> callbacks =
                new ArrayList<>();

        public StateCallbackList(@NonNull List<CameraCaptureSessionWrapper.SessionStateCallback> callbacks) {
            // addAll copies the references, so later changes to the argument list do not reach
            // this list.
            this.callbacks.addAll(callbacks);
        }

        @NonNull
        public static CameraCaptureSessionWrapper.SessionStateCallback of(
                @NonNull CameraCaptureSessionWrapper.SessionStateCallback... list) {
            // Arrays.asList only wraps the varargs array, but the constructor copies it, so
            // reusing that array later has no effect here.
            return new StateCallbackList(Arrays.asList(list));
        }

        @Override
        public void onSessionClosed(@NonNull CameraCaptureSessionWrapper session) {
            // Each event goes to every callback in list order; an exception from one callback
            // stops delivery to the ones after it.
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onSessionClosed(session);
            }
        }

        /**
         * The annotation makes lint require an API 23 check wherever this method is called.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onSurfacePrepared(
                @NonNull CameraCaptureSessionWrapper session, @NonNull Surface surface) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onSurfacePrepared(session, surface);
            }
        }

        @Override
        public void onSessionConfigured(@NonNull CameraCaptureSessionWrapper session) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onSessionConfigured(session);
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onSessionReady(@NonNull CameraCaptureSessionWrapper session) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onSessionReady(session);
            }
        }

        @Override
        public void onSessionActive(@NonNull CameraCaptureSessionWrapper session) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onSessionActive(session);
            }
        }

        @Override
        public void onCaptureQueueEmpty(@NonNull CameraCaptureSessionWrapper session) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onCaptureQueueEmpty(session);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSessionWrapper session) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onConfigureFailed(session);
            }
        }

        @Override
        public void onSessionConfiguredDone(@NonNull CameraCaptureSessionWrapper session) {
            for (CameraCaptureSessionWrapper.SessionStateCallback callback : callbacks) {
                callback.onSessionConfiguredDone(session);
            }
        }

        @RequiresApi(21)
        public static class SessionStateCallbackAdapter
                extends CameraCaptureSessionWrapper.SessionStateCallback {
            @NonNull public final CameraCaptureSession.StateCallback callback;

            public SessionStateCallbackAdapter(@NonNull CameraCaptureSession.StateCallback callback) {
                this.callback = callback;
            }

            public SessionStateCallbackAdapter(
                    @NonNull List<CameraCaptureSession.StateCallback> callbacks) {
                // Delegates to the single-callback constructor with the one platform callback that
                // CallbackMerger builds from the list.
                this(CallbackMerger.merge(callbacks));
            }

            @Override
            public void onSessionClosed(@NonNull CameraCaptureSessionWrapper session) {
                // Each event converts the wrapper with
                // getSessionConfiguration().toCameraCaptureSession() at call time; no platform
                // session is cached.
                callback.onClosed(session.getSessionConfiguration().toCameraCaptureSession());
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onSurfacePrepared(
                    @NonNull CameraCaptureSessionWrapper session, @NonNull Surface surface) {
                // Use V23 Impl here to enable API compatibility

                CameraCompat.Api23Impl.notifySurfacePrepared(
                        callback, session.getSessionConfiguration().toCameraCaptureSession(), surface);
            }

            @Override
            public void onSessionConfigured(@NonNull CameraCaptureSessionWrapper session) {
                callback.onConfigured(session.getSessionConfiguration().toCameraCaptureSession());
            }

            @Override
            public void onSessionReady(@NonNull CameraCaptureSessionWrapper session) {
                callback.onReady(session.getSessionConfiguration().toCameraCaptureSession());
            }

            @Override
            public void onSessionActive(@NonNull CameraCaptureSessionWrapper session) {
                callback.onActive(session.getSessionConfiguration().toCameraCaptureSession());
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onCaptureQueueEmpty(@NonNull CameraCaptureSessionWrapper session) {
                // Use V26 Impl here to enable API compatibility

                CameraCompat.Api26Impl.notifyCaptureQueueEmpty(
                        callback, session.getSessionConfiguration().toCameraCaptureSession());
            }

            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSessionWrapper session) {
                callback.onConfigureFailed(session.getSessionConfiguration().toCameraCaptureSession());
            }

            @Override
            public void onSessionConfiguredDone(@NonNull CameraCaptureSessionWrapper session) {
                // With no separate platform method used for this event, it is reported as onReady,
                // the same call onSessionReady makes, so the platform callback cannot tell the two
                // events apart.
                callback.onReady(session.getSessionConfiguration().toCameraCaptureSession());
            }
        }
    }
