// Stand-in for the web-app canvas's WebGL renderer (a renderer is not rebuilt): it draws nothing and answers every command batch that WebGL is not available here.
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * The renderer behind a "webgl" canvas context (CanvasWebGLView). Each batch fails with code 200
 * through the callback and in the returned result, as the 2d drawer reports a batch it cannot run.
 */
public class WebGLRenderer {
    private static final int ERROR_CODE = 200;

    private final HostComponent host;

    public WebGLRenderer(HostComponent host) {
        this.host = host;
    }

    public JSONObject executeCommand(String[] paths, JSCallback jsCallback) {
        return ParamUtils.callbackFail(ERROR_CODE, "webgl is not supported", jsCallback, new JSONObject());
    }
}
