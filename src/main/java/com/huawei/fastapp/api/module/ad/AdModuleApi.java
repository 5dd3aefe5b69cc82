/*
 * Declares what an ad object exposes to script: loading, showing, reporting shows and clicks with
 * JSON parameters, and destroying.
 */
package com.huawei.fastapp.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

interface AdModuleApi {
    void load();

    void show();

    void reportAdShow(JSONObject params);

    void reportAdClick(JSONObject params);

    void destroy();

    /**
     * Each on/off pair adds or removes a script callback for load, error or close events.
     */
    void onLoad(JSCallback callback);

    void offLoad(JSCallback callback);

    void onError(JSCallback callback);

    void offError(JSCallback callback);

    void onClose(JSCallback callback);

    void offClose(JSCallback callback);
}
