/*
 * Declares the operations an ad object exposes to script: loading and showing, each with or
 * without a parameter object; adding and removing close, error and load listeners given as
 * JSCallback; reporting shows and clicks; opening an app detail page; and setting string-valued
 * targeting flags. Every method returns void, so results reach script only through the callbacks
 * passed in.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;

public interface AdApi {
    void destroy();

    void load(JSCallback jSCallback);

    void load(Object obj, JSCallback jSCallback);

    void offClose(JSCallback jSCallback);

    void offError(JSCallback jSCallback);

    void offLoad(JSCallback jSCallback);

    void onClose(JSCallback jSCallback);

    void onError(JSCallback jSCallback);

    void onLoad(JSCallback jSCallback);

    void reportAdClick(JSONObject jSONObject);

    void reportAdShow(JSONObject jSONObject);

    void setAdContentClassification(String classification);

    void setNonPersonalizedAd(String nonPersonalizedAd);

    void setTagForChildProtection(String tagForChildProtection);

    void setTagForUnderAgeOfPromise(String tagForUnderAgeOfPromise);

    void show(JSCallback jSCallback);

    void show(Object obj, JSCallback jSCallback);

    void showAppDetailPage(JSONObject jSONObject);
}
