package com.huawei.fastapp;

import android.hardware.camera2.CameraCaptureSession;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns camera callbacks into a single Camera2 CaptureCallback.
 */
@RequiresApi(21)
public final class CaptureCallbackUtils {
    /**
     * Converts {@link WebViewRenderProcessAdapter2} into {@link CameraCaptureSession.CaptureCallback}.
     *
     * @param callback the input {@link WebViewRenderProcessAdapter2}.
     * @return the converted {@link CameraCaptureSession.CaptureCallback}.
     */
    public static CameraCaptureSession.CaptureCallback toCaptureCallback(WebViewRenderProcessAdapter2 callback) {
        // A null input yields null rather than an empty combined callback.
        if (callback == null) {
            return null;
        }
        List<CameraCaptureSession.CaptureCallback> list = new ArrayList<>();
        collectCallbacks(callback, list);
        // A single collected callback is returned as it is, with no combiner around it. Zero or
        // several callbacks go through the combiner; zero happens for an empty composite.
        return list.size() == 1 ? list.get(0) :
            CaptureCallbackCombiner.combine(list);
    }

    /**
     * Collects the capture callbacks contained in the input callback. The input can be a single
     * basic callback or a {@link CameraCallbacks.CompositeCameraCallback}. For the latter case,
     * collect all its containing callbacks.
     *
     * @param callback        the input {@link WebViewRenderProcessAdapter2}
     * @param outputCallbacks the output list of capture callbacks.
     */
    public static void collectCallbacks(WebViewRenderProcessAdapter2 callback,
                                        List<CameraCaptureSession.CaptureCallback> outputCallbacks) {
        // Composites are flattened recursively, so leaves of nested groups are added depth-first
        // in item order.
        if (callback instanceof CameraCallbacks.CompositeCameraCallback) {
            CameraCallbacks.CompositeCameraCallback group = (CameraCallbacks.CompositeCameraCallback) callback;
            for (WebViewRenderProcessAdapter2 item : group.getItems()) {
                collectCallbacks(item, outputCallbacks);
            }
        } else if (callback instanceof CaptureCallbackContainer) {
            CaptureCallbackContainer wrapped = (CaptureCallbackContainer) callback;
            outputCallbacks.add(wrapped.getCaptureCallback());
        } else {
            // Every other callback is wrapped in an adapter.
            outputCallbacks.add(new CaptureCallbackAdapter(callback));
        }
    }
}
