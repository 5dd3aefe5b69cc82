package com.huawei.ascf.components.camera;

import java.util.Map;

import org.json.JSONObject;

/**
 * 事件回调
 */
interface ICameraEventHandleInterface {

    /**
     * Event notification that carries its parameters as a map instead of JSON.
     */
    void onEventMap(Map<String, Object> params);

    /**
     * 事件通知,参考{@link CameraView}
     * @param object 入参
     */
    void onEventJson(JSONObject object);

}
