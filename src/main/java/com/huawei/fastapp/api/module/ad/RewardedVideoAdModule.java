/*
 * Wraps an HMS rewarded-video ad for the JS bridge. load checks trial mode, creates the loader on
 * first use from the SDK instance's context, applies the personalization check, turns an optional
 * JSON param into AdParam extras, and starts loading with a shared load listener. show runs a
 * background-jump check, and then procShow displays the ad on the instance's Activity. Open,
 * failure and close events go out through the base-class callback helpers, and close reports
 * whether a reward was granted during that showing. cloneFrom copies listener maps from another
 * module; destroy releases the loader and unregisters the unit id.
 */
package com.huawei.fastapp.api.module.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdExtraUtils;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.RewardAdLoaderFactory;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.Map;

/**
 * Rewarded video module
 */
public class RewardedVideoAdModule extends AbstractAdvertisement {
    private static final String ADS_PROXY_KEY = "fastgame";

    private static final String TAG = "RewardedVideoAdModule";

    /**
     * Created on the first load and reused after that; stays null when there is no SDK instance or
     * context, which load reports as error 1000.
     */
    private RewardAd rewardAdLoader;
    /**
     * Built together with the loader and passed to every loadAd call.
     */
    private RewardAdLoadListener listener;


    public RewardedVideoAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Returns with both fields left unset when the instance or its context is missing, so load's
     * second null check fails.
     */
    private void initAdLoader() {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }

        rewardAdLoader = RewardAdLoaderFactory.createLoader(ADS_PROXY_KEY, mQASDKInstance.getContext(), adUnitId);
        listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                // A successful load notifies through both base-class load helpers.
                callbackLoad();
                callbackOnLoad(null);
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                callbackOnError(transformErrorCode(errorCode));
                // The final flag is true only for error codes 4 and 3.
                reportErrorToBI(errorCode, "RewardAd Failed To Load", mQASDKInstance, TAG,
                    (4 == errorCode) || (3 == errorCode));
            }
        };
    }

    private void procShow(JSCallback callback){
        // When the ad is not loaded, there is no instance, or the context is not an Activity,
        // procShow does nothing and sends no callback.
        if (rewardAdLoader == null || !rewardAdLoader.isLoaded() || mQASDKInstance == null) {
            return;
        }
        final Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            final Activity targetActivity = (Activity) context;
            rewardAdLoader.show(targetActivity, new RewardAdStatusListener() {

                // Each show creates a new listener, so this flag starts false per showing;
                // onRewarded sets it and close reads it.
                public boolean isRewarded = false;

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    callbackOnError(transformErrorCode(errorCode));
                    reportErrorToBI(errorCode, "Reward Ad Failed To Show", mQASDKInstance, TAG);
                }

                @Override
                public void onRewardAdOpened() {
                    callbackShow();
                }

                @Override
                public void onRewarded(Reward reward) {
                    isRewarded = true;
                }

                @Override
                public void onRewardAdClosed() {
                    final JSONObject jsResult = new JSONObject();
                    // Example: closing before onRewarded fires yields isEnded false; closing after
                    // the reward yields true.
                    jsResult.put("isEnded", isRewarded);
                    callbackOnCloseKeepAlive(jsResult);
                }
            });
        }
    }

    /**
     * A null source is a no-op; putAll overwrites any entries whose keys already exist here.
     */
    public void cloneFrom(RewardedVideoAdModule sourceObj){
        if (sourceObj == null) {
            return;
        }

        onLoadMap.putAll(sourceObj.onLoadMap);
        onErrorMap.putAll(sourceObj.onErrorMap);
        onCloseMap.putAll(sourceObj.onCloseMap);
    }

    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        if (rewardAdLoader != null) {
            rewardAdLoader.destroy();
        }
        // Unregistration by adUnitId happens even when no loader was ever created.
        DynaTypeModuleRegistry.getInstance().unregisterModule(adUnitId);
    }

    @Override
    @JSMethod(uiThread = false)
    public void load(Object param, JSCallback callback) {
        super.load(callback);
        // Trial mode reports error 3 and stops before any loader is created.
        if (mQASDKInstance != null && TrialModeChecker2.isTrialMode(mQASDKInstance.getContext())) {
            FastLogUtils.iF(TAG, "trial mode not load RewardVideoAd");
            callbackOnError(3);
            reportErrorToBI(3, "trial mode not load RewardVideoAd", mQASDKInstance, TAG);
            return;
        }

        if (rewardAdLoader == null) {
            initAdLoader();
        }

        if (rewardAdLoader == null) {
            callbackOnError(1000);
            reportErrorToBI(1000, "Rewarded Ad is null", mQASDKInstance, TAG);
            return;
        }

        // Set if personalized ad if allowed.
        if (!updatePersonalizedAdAndPackageInfo()) {
            return;
        }

        JSONObject extras = null;
        // Any other param, including null, leaves extras null, and builder extras are set only
        // when parsing returns a non-null map.
        if(param instanceof JSONObject){
            extras = (JSONObject) param;
        }

        AdParam.Builder builder = new AdParam.Builder();
        Map<String, Bundle> extraBundles = AdExtraUtils.parseExtraFromJson(extras);
        if (extraBundles != null) {
            builder.setExtras(extraBundles);
        }

        final AdParam adParam = builder.build();
        rewardAdLoader.loadAd(adParam, listener);
    }

    @Override
    @JSMethod(uiThread = false)
    public void show(final JSCallback callback) {
        super.show(callback);
        if (mQASDKInstance == null){
            callbackShowFail();
            FastLogUtils.eF(TAG, "no instance .");
            return;
        }
        // A null result from the background check is only logged, with no show or fail callback;
        // false reports a show failure.
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance, 2, "show", true, canJump -> {
            if (canJump == null) {
                FastLogUtils.eF(TAG, "show para error.");
                return;
            }
            if (!canJump) {
                FastLogUtils.iF(TAG, "show background restrict.");
                callbackShowFail();
            } else {
                procShow(callback);
            }
        });
    }
}
