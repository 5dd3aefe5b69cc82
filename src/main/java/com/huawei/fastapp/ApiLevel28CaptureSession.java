/*
 * Wraps a Camera2 capture session for API level 28 and above. Each of the four overrides hands its
 * arguments unchanged to the wrapped session's executor-based call of the same name and returns
 * that call's result. A CameraAccessException thrown by the session passes straight to the caller.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.concurrent.Executor;

@RequiresApi(28)
public class ApiLevel28CaptureSession extends BaseCaptureSession {
    public ApiLevel28CaptureSession(@NonNull CameraCaptureSession session) {
        // Passes null as the base class's second constructor argument, so only the session itself
        // is supplied here.
        super(session, null);
    }

    @Override
    public int captureBurstRequests(@NonNull List<CaptureRequest> requests, @NonNull Executor executor,
        @NonNull CameraCaptureSession.CaptureCallback listener) throws CameraAccessException {
        // The returned int is the capture sequence id that camera2 assigns. The listener callbacks
        // run on the given executor, not on a handler thread.
        return captureSession.captureBurstRequests(requests, executor, listener);
    }

    @Override
    public int setRepeatingBurstRequests(@NonNull List<CaptureRequest> requests, @NonNull Executor executor,
        @NonNull CameraCaptureSession.CaptureCallback listener) throws CameraAccessException {
        // Replaces any current repeating request or burst with this list, so that it repeats until
        // it is stopped or replaced.
        return captureSession.setRepeatingBurstRequests(requests, executor, listener);
    }

    @Override
    public int setSingleRepeatingRequest(@NonNull CaptureRequest request, @NonNull Executor executor,
        @NonNull CameraCaptureSession.CaptureCallback listener) throws CameraAccessException {
        return captureSession.setSingleRepeatingRequest(request, executor, listener);
    }

    @Override
    public int captureSingleRequest(@NonNull CaptureRequest request, @NonNull Executor executor,
        @NonNull CameraCaptureSession.CaptureCallback listener) throws CameraAccessException {
        return captureSession.captureSingleRequest(request, executor, listener);
    }
}
