package com.huawei.ascf.components.map;

import org.json.JSONObject;

/**
 *  自定义回调接口 onEvent
 */
public interface IMapViewListener {
    /**
     * onEvent
     *
     * @param eventName event cb
     * @param errInfo err info
     */
    void onEvent(String eventName, JSONObject errInfo);
}
