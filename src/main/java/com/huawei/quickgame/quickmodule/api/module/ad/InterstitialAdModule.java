/*
 * Loads and shows HMS interstitial ads for script callers under one ad unit id. load checks trial
 * mode, context and ad blocking. It then creates the InterstitialAd and its listener if none
 * exists, rejects a load while one is in progress, and requests an ad. show displays the ad only
 * once it has loaded. Listener events go to callbacks that stay registered and to BI reporting
 * with ad type "3", and destroy drops the ad and click callbacks and unregisters the module.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial ad module.
 */
public class InterstitialAdModule extends AbstractAdvertisement {
    private static final String TAG = "InterstitialAdModule";
    private InterstitialAd interstitialAd;
    /**
     * Keyed by callback id, so registering the same callback twice keeps one entry.
     */
    private Map<String, JSCallback> onAdClickMap = new HashMap<>();

    /**
     * Stamped in onAdLoaded and used for the exposure duration reported on close.
     */
    private long mAdLoadedTime;

    public InterstitialAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
        setRequestAdSource();
    }

    @JSMethod(uiThread = false)
    public void onClick(JSCallback jsCallback) {
        if (jsCallback != null) {
            onAdClickMap.put(jsCallback.getCallbackId(), jsCallback);
        }
    }

    @JSMethod(uiThread = false)
    public void offClick(JSCallback jsCallback) {
        onAdClickMap.clear();
    }

    @JSMethod(uiThread = false)
    @Override
    public void load(JSCallback jsCallback) {
        super.load(jsCallback);

        if (AdModuleManager.isADInTrialMode()) {
            FastLogUtils.wF(TAG, "trial mode not show interstitial ad");
            callbackLoadFail();
            callbackOnErrorKeepAlive(1004);
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "no context.");
            callbackLoadFail();
            callbackOnErrorKeepAlive(1000);
            reportErrorToBI(1000, "interstitialAd Ad is null", mQASDKInstance, TAG);
            return;
        }

        Context context = mQASDKInstance.getContext();
        if (AdModuleManager.isShouldBlockAd("3")) {
            callbackLoadFail();
            callbackOnErrorKeepAlive(1004);
            FastLogUtils.iF(TAG, "interstitial ad intercept.");
            GameBiReportUtil.reportAdMaintain(context, "1420100201", "3");
            return;
        }

        GameBiReportUtil.reportAdMaintain(context, "1420100101", "3");

        // Created lazily on the first load or after destroy; the listener captures this context.
        if (interstitialAd == null) {
            initInterstitialAd(context);
        }
        // A second load before the first finishes is rejected with 1100.
        if (interstitialAd.isLoading()) {
            callbackLoadFail();
            callbackOnErrorKeepAlive(1100);
            reportErrorToBI(1100, "InterstitialAd standard too often", mQASDKInstance,
                    TAG, true);
            return;
        }

        // Only the load-fail callback is sent here, with no error code.
        if (!updatePersonalizedAdAndPackageInfo()) {
            callbackLoadFail();
            return;
        }
        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }

    @Override
    @JSMethod(uiThread = false)
    public void show(JSCallback jsCallback) {
        super.show(jsCallback);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            FastLogUtils.iF(TAG, "show fail " + (interstitialAd == null ? "no ad object" : "ad not loaded"));
            callbackShowFail();
        }
    }

    private void initInterstitialAd(final Context context) {
        // Instantiate an interstitial ad object.
        interstitialAd = new InterstitialAd(mQASDKInstance.getContext());
        interstitialAd.setAdId(adUnitId);
        // Use AdListener to listen to ad loading events.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                FastLogUtils.iF(TAG, "InterstitialAd onAdFailed errorCode " + errorCode);
                callbackLoadFail();
                callbackOnErrorKeepAlive(transformErrorCode(errorCode));
                reportErrorToBI(errorCode, "InterstitialAd load fail", mQASDKInstance, TAG,
                        3 == errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callbackLoad();
                callbackOnLoadKeepAlive(new JSONObject());
                mAdLoadedTime = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                callbackShow();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callbackOnCloseKeepAlive(new JSONObject());
                AdModuleManager.setAdClosedTime("3", System.currentTimeMillis());
                GameBiReportUtil.reportAdExposureTimeOrClosed(context,
                        System.currentTimeMillis() - mAdLoadedTime, "3");
            }

            @Override
            public void onAdClicked() {
                // Called when a user taps an interstitial ad.
                super.onAdClicked();
                callbackInterstitialAdClicked(new JSONObject());
                GameBiReportUtil.reportAdMaintain(context, "1420100501", "3");
                reportAdRevenueChannel(adUnitId, "3");
                GameBiReportUtil.reportAdInfo(context, "3");
            }
        });
    }

    /**
     * Each registered click callback stays alive and receives the same object.
     */
    private void callbackInterstitialAdClicked(JSONObject jsonObject) {
        for (JSCallback jsCallback : onAdClickMap.values()) {
            jsCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        interstitialAd = null;
        onAdClickMap.clear();
        AdModuleManager.getInstance().removeModule(adUnitId);
    }
}
