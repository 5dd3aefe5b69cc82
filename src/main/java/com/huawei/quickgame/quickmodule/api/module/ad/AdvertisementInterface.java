package com.huawei.quickgame.quickmodule.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Contract each ad module type implements. Each on/off pair adds and removes a JS callback for one
 * ad event. The tag setters take the raw strings passed from JS.
 */
interface AdvertisementInterface {
    /**
     * Registers the callback for a loaded advertisement
     *
     */
    void onLoad(JSCallback callback);

    /**
     * Registers the callback for an advertisement error
     *
     */
    void onError(JSCallback callback);

    /**
     * Registers the callback for a closed advertisement
     *
     */
    void onClose(JSCallback callback);

    /**
     * Removes the callback for a loaded advertisement
     *
     */
    void offLoad(JSCallback callback);

    /**
     * Removes the callback for an advertisement error
     *
     */
    void offError(JSCallback callback);

    /**
     * Removes the callback for a closed advertisement
     *
     */
    void offClose(JSCallback callback);

    /**
     * Advertisement loading
     *
     */
    void load(JSCallback callback);

    /**
     * Display advertising
     *
     */
    void show(JSCallback callback);

    /**
     * Updates the tag indicating whether the to-be-requested ad is for children.
     *
     */
    void setTagForChildProtection(String tag);

    /**
     * Updates the tag indicating whether the user is under the age of consent.
     *
     */
    void setTagForUnderAgeOfPromise(String tag);

    /**
     * Updates the tag of the content classification to be requested
     *
     */
    void setAdContentClassification(String contentClassification);

    /**
     * Updates the tag of the personalized advertising to be requested
     *
     */
    void setNonPersonalizedAd(String isNonPersonalized);

    /**
     * Destroy advertising
     *
     */
    void destroy();

    /**
     * Show and click reports take their details as a JSON object supplied by the caller.
     */
    void reportAdShow(JSONObject jsonObject);

    void reportAdClick(JSONObject jsonObject);
}
