/*
 * Wraps a WebGLRenderer in a SurfaceView and forwards script command paths and the callback to it,
 * returning its JSON result, or null when no renderer is set.
 */
package com.huawei.fastapp.webapp.component.canvas;

import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.WebGLRenderer;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class CanvasWebGLView extends SurfaceView {
    public static final String TAG = "CanvasWebGLView";

    public WebGLRenderer renderer = null;

    public CanvasWebGLView(HostComponent instance, int width, int height) {
        super(instance.getContext());
        renderer = new WebGLRenderer(instance);
    }

    public JSONObject executeCommand(String[] paths, final JSCallback jsCallback) {
        JSONObject jsonObject = null;
        if (renderer != null) {
            jsonObject = renderer.executeCommand(paths, jsCallback);
        }
        return jsonObject;
    }
}
