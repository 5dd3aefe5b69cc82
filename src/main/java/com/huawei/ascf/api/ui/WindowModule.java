/*
 * Reports size changes of the activity's window to JS as "WindowResize" events, with width and
 * height in dp. onWindowResize attaches one shared layout-change listener to the activity's decor
 * view and remembers that view, and offWindowResize detaches it and clears the field. Both run on
 * the UI thread, as their annotations ask, so the field needs no locking.
 */
package com.huawei.ascf.api.ui;

import android.app.Activity;
import android.view.View;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ui.window: tells JS when the window of the container changes size ("WindowResize", sizes in dp).
 */
@Module(name = "ui.window")
public class WindowModule extends BaseModule {
    private static final String TAG = "WindowModule";

    /**
     * Built once in the constructor, so removeOnLayoutChangeListener gets the same object that was
     * added.
     */
    private final View.OnLayoutChangeListener listener;

    /**
     * Non-null only while listening, which also keeps the listener from being added twice.
     */
    private View decorView;

    public WindowModule(String eventListener) {
        super(eventListener);
        listener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = right - left;
            int height = bottom - top;
            // Layout passes that move the view without resizing it send nothing.
            if (width == oldRight - oldLeft && height == oldBottom - oldTop) {
                return;
            }
            float density = view.getResources().getDisplayMetrics().density;
            try {
                JSONObject size = new JSONObject();
                // Pixels are divided by density and rounded, for example 1080 px at density 2.75
                // gives 392.7, sent as 393.
                size.put("windowWidth", Math.round(width / density));
                size.put("windowHeight", Math.round(height / density));
                JSONObject data = new JSONObject();
                data.put("size", size);
                CallbackListenerOption option = new CallbackListenerOption();
                // Keeps the JS listener registered for later resizes.
                option.setKeepAlive(true);
                mAppInstance.getAppService().callJsListenerWithObject("WindowResize", data, option);
            } catch (JSONException e) {
                AscfTrace.e(TAG, "onWindowResize -> error message:" + e.getMessage());
            }
        };
    }

    /**
     * Starts listening to size changes of the container's window.
     */
    @JSMethod(uiThread = true)
    public void onWindowResize() {
        Activity activity = mAppInstance.getActivity();
        // Without an activity, or while already listening, the call does nothing.
        if (activity == null || decorView != null) {
            return;
        }
        decorView = activity.getWindow().getDecorView();
        decorView.addOnLayoutChangeListener(listener);
    }

    /**
     * Stops listening to size changes.
     */
    @JSMethod(uiThread = true)
    public void offWindowResize() {
        if (decorView != null) {
            decorView.removeOnLayoutChangeListener(listener);
            decorView = null;
        }
    }
}
