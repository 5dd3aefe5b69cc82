/*
 * Routes a named call on an AdvertisementFactoryModule to one of its typed methods, casting each
 * argument out of objects. A null or mismatched target is logged and returns null. Branches whose
 * module method creates or reads something return that result, such as the create methods and
 * getProvider. Setter, listener and consent-request branches run for their effect and return null.
 * Only methodInfo is consulted, so a call without one returns null.
 */
package com.huawei.quickapp.invokers;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AdvertisementFactoryModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AdvertisementFactoryModuleInvoker";

    public AdvertisementFactoryModuleInvoker(String apiName) {
        super(AdvertisementFactoryModule.class, apiName);
    }

    @Override
    public Object invoke(Object object, Object... objects) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof AdvertisementFactoryModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        AdvertisementFactoryModule instance = (AdvertisementFactoryModule) object;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            if (TextUtils.equals("requestConsentUpdate", name)) {
                // The only callback-taking branch here; objects[0] must be a JSCallback.
                instance.requestConsentUpdate((JSCallback)objects[0]);
                return null;
            }
            if (TextUtils.equals("createTemplateAd", name)) {
                // Create branches hand the module's result straight back to the caller; this one
                // expects objects[0] to be a JSONObject.
                return instance.createTemplateAd((JSONObject)objects[0]);
            }
            if (TextUtils.equals("createAppBoxBannerAd", name)) {
                // objects[0] is passed without a cast, so its type is left to the module;
                // createBannerAd below does the same.
                return instance.createAppBoxBannerAd(objects[0]);
            }
            if (TextUtils.equals("setNonPersonalizedAd", name)) {
                // Setter branches like this one read a single String from objects[0] and return
                // null.
                instance.setNonPersonalizedAd((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("createBannerAd", name)) {
                return instance.createBannerAd(objects[0]);
            }
            if (TextUtils.equals("createInterstitialAd", name)) {
                // Needs a JSONObject in objects[0]; any other type throws ClassCastException.
                return instance.createInterstitialAd((JSONObject)objects[0]);
            }
            if (TextUtils.equals("setAdContentClassification", name)) {
                instance.setAdContentClassification((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("createAppBoxAd", name)) {
                return instance.createAppBoxAd((JSONObject)objects[0]);
            }
            if (TextUtils.equals("removeAllEventListeners", name)) {
                instance.removeAllEventListeners((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("getProvider", name)) {
                // Reads no argument, so objects may be empty or null on this branch.
                return instance.getProvider();
            }
            if (TextUtils.equals("setUnderAgeOfPromise", name)) {
                instance.setUnderAgeOfPromise((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("setTagForChildProtection", name)) {
                instance.setTagForChildProtection((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("createRewardedVideoAd", name)) {
                // Returns the module's result, with objects[0] cast to JSONObject as in the other
                // create branches.
                return instance.createRewardedVideoAd((JSONObject)objects[0]);
            }
            if (TextUtils.equals("setConsentStatus", name)) {
                instance.setConsentStatus((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("createNativeAd", name)) {
                // Same shape as the other create branches: one JSONObject argument, and the result
                // is returned.
                return instance.createNativeAd((JSONObject)objects[0]);
            }
            if (TextUtils.equals("setTagForUnderAgeOfPromise", name)) {
                instance.setTagForUnderAgeOfPromise((String)objects[0]);
                return null;
            }
            if (TextUtils.equals("addEventListener", name)) {
                // Takes two Strings and a raw Map, so objects needs at least three elements.
                instance.addEventListener((String)objects[0], (String)objects[1],
                        (Map)objects[2]);
                return null;
            }
        }
        // Reached when methodInfo is null or its name matches no branch.
        return null;
    }



}
