/*
 * Handles intercepted web audio requests for array buffer transfer. handleIntercept reads the
 * buffer address from request.params.params.audioData, stores it in WebAudioHelper and registers
 * the arrayBuffer path for that address under the webAudioContext alias. getBytes later returns
 * the audio bytes held by WebAudioHelper. A missing request, params level or address ends the call
 * with nothing changed.
 */
package com.huawei.ascf.framework.app.page.web;

import com.huawei.ascf.api.media.WebAudioHelper;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.PathUtil;

import org.json.JSONObject;

/**
 * WebAudioContextCommand
 */
class WebAudioContextCommand implements ArrayBufferTransferMapCommand {

    @Override
    public void handleIntercept(JSONObject request) {
        // With audioData abc, the registered path is the base path followed by /arrayBuffer/abc.
        String arrayBufferBasePath = PathUtil.getBasePath() + "/arrayBuffer/";
        if (request == null) {
            return;
        }
        JSONObject paramsJson = request.optJSONObject("params");
        if (paramsJson == null) {
            return;
        }
        JSONObject bufferParamsJson = paramsJson.optJSONObject("params");
        if (bufferParamsJson == null) {
            return;
        }
        String bufferAddr = JsonUtil.getObjectString(bufferParamsJson, "audioData", null);
        if (bufferAddr == null) {
            return;
        }
        WebAudioHelper.setBufferAddress(bufferAddr);
        ArrayBufferTransferHelper.registerAlias(arrayBufferBasePath + bufferAddr, "webAudioContext");
    }

    @Override
    public byte[] getBytes() {
        // Returns null unless both a buffer address and audio bytes are present.
        if (WebAudioHelper.getBufferAddress() == null || WebAudioHelper.getAudioBytes() == null) {
            return null;
        }
        return WebAudioHelper.getAudioBytes();
    }
}
