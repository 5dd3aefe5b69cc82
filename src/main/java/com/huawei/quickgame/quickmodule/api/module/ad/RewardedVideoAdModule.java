/*
 * Wraps an HMS RewardAd so script code can load and show a rewarded video for one ad unit and hear
 * back through load, error, show and close callbacks. The constructor stores the unit id, and load
 * builds the RewardAd and its load listener the first time, then requests an ad. show plays the ad
 * only after the loader reports one is loaded and only when the host context is an Activity. A
 * fresh status listener per show tracks whether the reward was granted, sends that as isEnded on
 * close, and times the exposure from open to close.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

public class RewardedVideoAdModule extends AbstractAdvertisement {
    private static final String TAG = "RewardedVideoAdModule";
    /**
     * Static, so the one manager given to setRewardAdManager is seen by every instance; it may
     * stay null, and onRewarded checks for that before using it.
     */
    private static IRewardAdManager iRewardAdManager;
    private RewardAdLoadListener listener;
    /**
     * Stamped in onRewardAdOpened and read in onRewardAdClosed to compute exposure time in
     * milliseconds; it is zero until the first open.
     */
    private long mAdLoadedTime;

    private RewardAd rewardAdLoader;

    public RewardedVideoAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
        setRequestAdSource();
    }

    public static IRewardAdManager getRewardAdManager() {
        return iRewardAdManager;
    }

    /**
     * Runs only while rewardAdLoader is null, so later loads reuse the same RewardAd and listener;
     * the listener turns SDK load results into the module's load and error callbacks.
     */
    private void initAdLoader(Context context) {
        rewardAdLoader = new RewardAd(context, adUnitId);
        listener = new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                callbackOnError(transformErrorCode(errorCode));
                // The last argument is true only when the SDK error code is 3 or 4.
                reportErrorToBI(errorCode, "RewardAd Failed To Load", mQASDKInstance, TAG, 4 == errorCode
                        || 3 == errorCode);
                FastLogUtils.iF(TAG, "onRewardAdFailedToLoad errorCode: " + errorCode);
            }

            @Override
            public void onRewardedLoaded() {
                callbackLoad();
                callbackOnLoad(null);
                FastLogUtils.iF(TAG, "onRewardedLoaded");
            }
        };
    }

    public static void setRewardAdManager(IRewardAdManager mAdManager) {
        iRewardAdManager = mAdManager;
    }

    /**
     * 复制广告生命周期回调以及相关报错回调
     */
    public void cloneFrom(RewardedVideoAdModule sourceObj) {
        // Merges the source's load, error and close callback maps into this module's maps; an
        // entry with the same key is replaced by the source's, and a null source changes nothing.
        if (sourceObj != null) {
            this.onLoadMap.putAll(sourceObj.onLoadMap);
            this.onErrorMap.putAll(sourceObj.onErrorMap);
            this.onCloseMap.putAll(sourceObj.onCloseMap);
        }
    }

    /**
     * 销毁激励式视频广告组件
     */
    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        if (rewardAdLoader != null) {
            rewardAdLoader.destroy();
        }
        // Runs even when no loader was ever built, so the manager stops holding this unit id after
        // any destroy.
        AdModuleManager.getInstance().removeModule(adUnitId);
    }

    /**
     * 加载激励式广告
     */
    @Override
    @JSMethod(uiThread = false)
    public void load(JSCallback callback) {
        super.load(callback);
        FastLogUtils.iF(TAG, "load adUnitId = " + adUnitId);
        // Trial mode and a missing context each report an error code to the script callback and
        // stop before any loader is built or any ad is requested.
        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not show RewardedVideo ad");
            callbackOnError(1004);
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "context is null");
            callbackOnError(1000);
            reportErrorToBI(1000, "Rewarded Ad is null", mQASDKInstance, TAG);
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (rewardAdLoader == null) {
            initAdLoader(context);
        }
        // When this returns false the method returns without calling any load or error callback.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.wF(TAG, "quick app package info is null.");
            return;
        }
        // The listener from initAdLoader gets the result later; the maintenance report below is
        // sent as soon as the request is made, not when it succeeds.
        rewardAdLoader.loadAd(new AdParam.Builder().build(), listener);
        GameBiReportUtil.reportAdMaintain(context, "1420100101", "4");
    }

    /**
     * 展示激励式视频
     */
    @Override
    @JSMethod(uiThread = false)
    public void show(JSCallback callback) {
        super.show(callback);
        FastLogUtils.iF(TAG, "show adUnitId = " + adUnitId);
        // With no loader, or before a load has finished, this returns without any callback; a
        // context that is not an Activity also shows nothing.
        if (rewardAdLoader == null || !rewardAdLoader.isLoaded()) {
            return;
        }
        if (mQASDKInstance != null) {
            Context context = mQASDKInstance.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                rewardAdLoader.show(activity, new RewardAdStatusListener() {
                    // A new listener is made on each show, so the flag starts false for every
                    // playback and turns true only if onRewarded fires before the close.
                    private boolean isRewarded = false;

                    @Override
                    public void onRewardAdClosed() {
                        JSONObject callbackData = new JSONObject();
                        callbackData.put("isEnded", isRewarded);
                        // Example: a user who closes the video after the reward produces
                        // {"isEnded": true}; closing before onRewarded produces false.
                        callbackOnCloseKeepAlive(callbackData);
                        // Example: opened at 1000 ms and closed at 31000 ms, so 30000 is reported
                        // as the exposure time.
                        GameBiReportUtil.reportAdExposureTimeOrClosed(context,
                                System.currentTimeMillis() - mAdLoadedTime, "4");
                    }

                    @Override
                    public void onRewardAdFailedToShow(int errorCode) {
                        FastLogUtils.iF(TAG, "onRewardAdFailedToShow errorCode: " + errorCode);
                        callbackOnError(transformErrorCode(errorCode));
                        reportErrorToBI(errorCode, "Reward Ad Failed To Show", mQASDKInstance, TAG);
                    }

                    @Override
                    public void onRewardAdOpened() {
                        callbackShow();
                        FastLogUtils.iF(TAG, "method onRewardAdOpened called.");
                        GameBiReportUtil.reportAdMaintain(context, "1420100501", "4");
                        // Stamped after the show callback and the report, so exposure is measured
                        // from this point onward.
                        mAdLoadedTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onRewarded(Reward reward) {
                        isRewarded = true;
                        FastLogUtils.iF(TAG, "method onRewarded called.");
                        reportAdRevenueChannel(adUnitId, "4");
                        GameBiReportUtil.reportAdInfo(context, "4");
                        if (iRewardAdManager != null) {
                            iRewardAdManager.reportOnRewarded();
                        }
                    }
                });
            }
        }
    }
}
