/*
 * Loads and shows a full-screen interstitial ad from the ads SDK for a quick app script. load
 * creates the InterstitialAd on first use and starts a request; the result arrives later through
 * the AdListener, which drives the load, show, close, click and error callbacks. show must follow
 * a finished load: it first asks ForegroundStartChecker whether showing is allowed, then procShow
 * displays the ad only if it is loaded. destroy drops the ad object and click callbacks and
 * unregisters the module for the ad unit id.
 */
package com.huawei.fastapp.api.module.ad;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AdExtraUtils;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdModule extends AbstractAdvertisement {
    private static final String TAG = "InterstitialAdModule";

    /**
     * Created lazily by load and set back to null by destroy, so a load after destroy builds and
     * configures a new one.
     */
    private InterstitialAd interstitialAd;
    /**
     * Click callbacks keyed by callback id, so registering the same id twice keeps a single entry.
     */
    private Map<String, JSCallback> onAdClickMap = new HashMap();

    public InterstitialAdModule(String adUnitId) {
        // Stored in the inherited adUnitId field; used for setAdId and for unregistering on
        // destroy.
        this.adUnitId = adUnitId;
    }

    /*******************************************************************************************************
     js api
     ********************************************************************************************************/

    /**
     * 加载广告
     *
     * @param adParams  广告请求参数
     * @param loadCb    加载回调
     */
    @Override
    @JSMethod(uiThread = false)
    public void load(Object adParams, JSCallback loadCb) {
        super.load(loadCb);

        // Trial mode stops before any ad object is made and reports code 3 to onError and to the
        // error report.
        if (mQASDKInstance != null && TrialModeChecker2.isTrialMode(mQASDKInstance.getContext())) {
            FastLogUtils.iF(TAG, "trial mode not load InterstitialAdModule");
            callbackLoadFail();
            callbackOnErrorKeepAlive(3);
            reportErrorToBI(3,
                "trial mode not load InterstitialAdModule", mQASDKInstance, TAG);
            return;
        }

        // 创建广告对象
        if (interstitialAd == null) {
            initInterstitialAd();
        }

        // 加载广告
        if (interstitialAd == null) {
            // A null ad here means initInterstitialAd found no instance or context; that case
            // reports 1000.
            callbackLoadFail();
            callbackOnErrorKeepAlive(1000);
            reportErrorToBI(1000,
                "interstitialAd Ad is null", mQASDKInstance, TAG);
        } else if (interstitialAd.isLoading()) {
            // A request already in flight is refused with 1100 rather than starting a second one;
            // the report flag is true for this case.
            callbackLoadFail();
            callbackOnErrorKeepAlive(1100);
            reportErrorToBI(1100,
                "InterstitialAd standard too often", mQASDKInstance, TAG, true);
        } else {
            // Without package info the load fails with no onError call.
            if (!updatePersonalizedAdAndPackageInfo()) {
                callbackLoadFail();
                return;
            }

            JSONObject params = null;
            // Non-object params mean no extras on the request.
            if (adParams instanceof JSONObject) {
                params = (JSONObject) adParams;
            }
            AdParam.Builder builder = new AdParam.Builder();

            Map<String, Bundle> extra = AdExtraUtils.parseExtraFromJson(params);
            if (extra != null) {
                builder.setExtras(extra);
            }

            AdParam adParam = builder.build();
            // Returns before the result is known; onAdLoaded or onAdFailed completes the load
            // callbacks.
            interstitialAd.loadAd(adParam);
        }
    }

    /**
     * 显示广告
     *
     * @param showCb    展示回调
     */
    @Override
    @JSMethod(uiThread = false)
    public void show(JSCallback showCb) {
        super.show(showCb);
        if (mQASDKInstance == null) {
            callbackShowFail();
            FastLogUtils.eF(TAG, "no instance .");
            return;
        }

        // The decision comes back through the lambda: null is only logged with no script callback,
        // false fails the show, and true goes on to procShow.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2,
            "show", true, result -> {
                if (result == null) {
                    FastLogUtils.eF(TAG, "show para error.");
                    return;
                }

                if (!result) {
                    FastLogUtils.iF(TAG, "show background restrict.");
                    callbackShowFail();
                } else {
                    procShow(showCb);
                }
            });
    }

    /**
     * 销毁插屏广告
     */
    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        // Only the reference is dropped, so the next load creates and configures a new
        // InterstitialAd.
        interstitialAd = null;
        onAdClickMap.clear();

        DynaTypeModuleRegistry.getInstance().unregisterModule(adUnitId);
    }

    /**
     * 绑定点击事件
     *
     * @param callback  点击回调
     */
    @JSMethod(uiThread = false)
    public void onClick(JSCallback callback) {
        // Null callbacks are ignored.
        if (callback != null) {
            onAdClickMap.put(callback.getCallbackId(), callback);
        }
    }

    /**
     * 取消绑定点击事件
     */
    @JSMethod(uiThread = false)
    public void offClick(JSCallback callback) {
        // Every click callback is removed, whatever callback is passed.
        onAdClickMap.clear();
    }

    /*******************************************************************************************************
     private
     ********************************************************************************************************/

    private void initInterstitialAd() {
        // Leaves interstitialAd null when there is no context, which load then reports as 1000.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "no context .");
            return;
        }

        interstitialAd = new InterstitialAd(mQASDKInstance.getContext());
        interstitialAd.setAdId(adUnitId);

        /**
         * 广告状态监听器，接收广告事件并进行相应处理
         */
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callbackOnCloseKeepAlive(new JSONObject());
            }

            // Show success is reported only here, when the SDK opens the ad, not when procShow
            // calls show.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                callbackShow();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                callbackInterstitialAdClicked(new JSONObject());
            }

            // A successful load answers the one-off load callback and then every onLoad listener
            // with an empty object.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                callbackLoad();
                callbackOnLoadKeepAlive(new JSONObject());
            }

            @Override
            public void onAdFailed(int errorCode) {
                // The script gets the transformed code while the error report gets the raw SDK
                // code, with its flag true only for code 3.
                FastLogUtils.iF(TAG, "InterstitialAd onAdFailed errorCode " + errorCode);
                callbackLoadFail();
                callbackOnErrorKeepAlive(transformErrorCode(errorCode));
                reportErrorToBI(errorCode, "InterstitialAd load fail", mQASDKInstance, TAG,
                    3 == errorCode);
            }
        });
    }

    private void procShow(JSCallback showCb) {
        // Showing needs a finished load; with no ad object, or one still loading or failed, the
        // show fails at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            FastLogUtils.iF(TAG,
                "show fail " + ((interstitialAd == null) ? "no ad object" : "ad not loaded"));
            callbackShowFail();
        }
    }

    private void callbackInterstitialAdClicked(JSONObject cbParam) {
        // Each click callback is kept alive so it fires on every click.
        for (JSCallback callback : onAdClickMap.values()) {
            callback.invokeAndKeepAlive(cbParam);
        }
    }
}
