/*
 * Drives an AppGallery interstitial "app box" ad for the JS bridge. load runs its checks in order:
 * trial mode, lazy AdsContext creation from a ComponentActivity, country, unit id, card info from
 * AdSlotInfoManager, and a FastSDKInstance. It then initializes the AGD Pro SDK with the package
 * name and signature. On success, InitCallback builds an AdSlot from the CardInfo and the current
 * orientation and loads the ad, and its LoadListener stores the ad in ads. show requires a stored
 * ad and a ComponentActivity context and passes a background check; procShow then attaches dislike
 * and interaction listeners before displaying. Click listeners sit in a local map next to the
 * base-class load, error and close maps, and close, dislike or destroy clears all four.
 */
package com.huawei.fastapp.api.module.ad.agdnative;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.agd.agdpro.api.AdsContext;
import com.huawei.appgallery.agd.agdpro.api.DislikeClickListener;
import com.huawei.appgallery.agd.agdpro.api.IInterstitialAd;
import com.huawei.appgallery.agd.agdpro.api.InterstitialInteractionListener;
import com.huawei.appgallery.agd.agdpro.api.InterstitialLoadListener;
import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.AdSlotInfoManager;
import com.huawei.fastapp.AgdInitCallback;
import com.huawei.fastapp.AgdInitHelper;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.CardInfo;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.api.module.ad.AbstractAdvertisement;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * App box ad module
 */
public class AgdAppBoxAdModule extends AbstractAdvertisement {
    private static final String TAG = "AgdAppBoxAdModule";

    private static final String ON_LOAD_SUCCESS = "success";

    private static final String ON_LOAD_FAIL = "fail";

    private static final String INIT_ERROR = "Init is failed";

    private static final String PARAM_ERROR = "Invalid Param";

    private static final String TRIAL_MODE_ERROR = "trial mode not load TemplateAdModule";

    private static final String SRVEICE_NOT_IN_CHINA = "service not in China";


    /**
     * Refreshed by setOrientation on each load that gets past the earlier checks, and read when
     * the slot is built.
     */
    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Keyed by callback id, so registering the same callback twice keeps one entry.
     */
    private Map<String, JSCallback> onAdClickMap = new HashMap<>();

    String adUnitId;
    /**
     * Set only by a non-null onAdLoad result and cleared by destroy; show fails while it is null.
     */
    IInterstitialAd ads = null;
    /**
     * Created once by initAgdAppBoxAd and reused by later loads.
     */
    AdsContext adsContext;

    private int personalize = 0;

    private int darkMode = -1;


    public AgdAppBoxAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Keeps each callback alive so it can receive later clicks.
     */
    private void callbackAdClicked(JSONObject result) {
        Iterator<JSCallback> iterator = onAdClickMap.values().iterator();
        while (iterator.hasNext()) {
            JSCallback callback = iterator.next();
            callback.invokeAndKeepAlive(result);
        }
    }

    /**
     * Builds a fresh result holding errCode and errMsg for each error listener and uses invoke,
     * not the keep-alive variant used for load and click.
     */
    final void callbackOnError(String errMsg, int errCode) {
        Iterator<JSCallback> iterator = onErrorMap.values().iterator();
        while (iterator.hasNext()) {
            JSCallback callback = iterator.next();
            JSONObject result = new JSONObject();
            result.put("errCode", errCode);
            result.put("errMsg", errMsg);
            callback.invoke(result);
        }
    }

    /**
     * jsCallback serves only as a null guard and is not invoked; the result goes to every
     * onLoadMap entry, and a null entry ends the loop and skips the entries after it.
     */
    final void callbackOnLoad(JSCallback jsCallback, boolean isSuccess) {
        if (jsCallback == null) {
            return;
        }
        JSONObject reslut = new JSONObject();
        if (isSuccess) {
            reslut.put("method", ON_LOAD_SUCCESS);
        } else {
            reslut.put("method", ON_LOAD_FAIL);
        }
        Iterator<JSCallback> iterator = onLoadMap.values().iterator();
        while (iterator.hasNext()) {
            JSCallback callback = iterator.next();
            if (callback == null) {
                FastLogUtils.eF(TAG, "callback null");
                return;
            }
            callback.invokeAndKeepAlive(reslut);
        }
    }


    /**
     * adsContext stays null when there is no context or it is not a ComponentActivity. The cast requires
     * the Activity to be a ComponentActivity.
     */
    private void initAgdAppBoxAd() {
        if (null == mQASDKInstance || null == mQASDKInstance.getContext()
            || !(mQASDKInstance.getContext() instanceof ComponentActivity)) {
            FastLogUtils.eF(TAG, "no context .");
            return;
        }
        ComponentActivity mActy = (ComponentActivity) mQASDKInstance.getContext();
        adsContext = new AdsContext(mActy);
    }

    /**
     * Reports straight to the callback passed to load, not to the onError map.
     */
    final void notifyFail(String msg, int code, JSCallback jsCallback) {
        if (null != jsCallback) {
            jsCallback.invoke(Result.builder().fail(msg, code));
        }
    }

    /**
     * Carries the card info and the load call's callback from load into the SDK init result.
     */
    private class InitCallback implements AgdInitCallback {
        private CardInfo cardInfo;

        private JSCallback jsCallback;

        InitCallback(CardInfo cardInfo, JSCallback jsCallback) {
            this.cardInfo = cardInfo;
            this.jsCallback = jsCallback;
        }

        @Override
        public void onSuccess() {
            FastLogUtils.iF(TAG, "box ad init success");
            AdSlot.Builder builder = new AdSlot.Builder();
            if (cardInfo.getTitle() != null) {
                builder.channelId(cardInfo.getTitle());
            }
            // A stored orientation of 2 maps to slot orientation 1; any other value, including the
            // default -1 or portrait 1, maps to 2. darkMode comes from the card's index, and
            // channelId is set only when the title is non-null.
            AdSlot slot = builder.slotId(adUnitId)
                    .darkMode(cardInfo.getIndex())
                    .mediaExtra(cardInfo.getExtras())
                    .orientation(orientation == 2 ? 1 : 2)
                .build();
            // adsContext is non-null here because load returns before init when it is null.
            adsContext.loadInterstitialAd(slot, new LoadListener(this));
        }

        @Override
        public void onFailed(int code, String message) {
            FastLogUtils.eF(TAG,
                "banner box init failed,error code is: " + code + "  message is: " + message
            );

            // Init failure notifies the load callback with 202 and the error listeners with the
            // SDK's own code and message.
            notifyFail(INIT_ERROR, 202, jsCallback);
            callbackOnError(message, code);
        }

        private class LoadListener implements InterstitialLoadListener {
            private final AgdAppBoxAdModule.InitCallback initCallback;

            LoadListener(AgdAppBoxAdModule.InitCallback initCallback) {
                this.initCallback = initCallback;
            }

            @Override
            public void onAdLoad(IInterstitialAd ad) {
                FastLogUtils.iF(TAG, "onAdLoad");

                // A null ad is only logged, and no load or error callback fires.
                if (null == ad) {
                    FastLogUtils.eF(TAG, "agd load app ads empty");
                    return;
                }

                ads = ad;
                callbackOnLoad(jsCallback, true);
            }

            @Override
            public void onError(int code, String msg) {
                FastLogUtils.eF(TAG,
                    "error code:" + code + " error msg:" + msg);

                // Load errors reach only the onError listeners; the load call's callback gets
                // nothing.
                callbackOnError(msg, code);
            }
        }
    }



    private void setOrientation() {
        // Falls back to portrait when there is no instance.
        orientation = mQASDKInstance != null ? ActivityStackLogger.getScreenOrientation(mQASDKInstance.getContext())
            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void procShow(JSCallback callback){
        // Relies on show having already checked for a stored ad and a ComponentActivity context.
        // Dislike behaves like close: after the close callbacks fire, every listener map is
        // cleared, so later events reach no JS callback until callbacks are registered again.
        ads.setDislikeClickListener(new DislikeClickListener() {

            @Override
            public void onDislikeClick() {
                FastLogUtils.iF(TAG, "onDislikeClick");

                callbackOnClose(null);
                unRegisterListener();
            }
        });

        ads.setInteractionListener(new InterstitialInteractionListener() {

            @Override
            public void onAdClicked() {
                FastLogUtils.iF(TAG, "onAdClicked");
                callbackAdClicked(new JSONObject());
            }

            @Override
            public void onAdShow() {
                FastLogUtils.iF(TAG, "on ad show");
                callbackShow();
            }

            @Override
            public void onAdShowError(int ecode) {
                FastLogUtils.iF(TAG, "onAdShowError: " + ecode);

                // The show error code is only logged and is not passed to the fail callback.
                callbackShowFail();
            }

            @Override
            public void onAdClose() {
                FastLogUtils.iF(TAG, "onAdClose");

                callbackOnClose(null);
                unRegisterListener();
            }
        });

        // The cast depends on show's earlier ComponentActivity check.
        ads.show((ComponentActivity) mQASDKInstance.getContext());
    }

    private void unRegisterListener(){
        onLoadMap.clear();
        onAdClickMap.clear();
        onErrorMap.clear();
        onCloseMap.clear();
    }


    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        FastLogUtils.iF(TAG, "destroy");
        // With no stored ad, destroy returns early and leaves all listener maps registered.
        if (ads == null) {
            FastLogUtils.eF(TAG, "destroy null");
            return;
        }
        ads = null;
        unRegisterListener();
    }


    @Override
    @JSMethod(uiThread = false)
    public void load(JSCallback jsCallback) {
        super.load(jsCallback);
        FastLogUtils.iF(TAG, "box ad load");
        // Trial mode fails the load callback with 200 before any context or SDK work.
        if (null != mQASDKInstance && TrialModeChecker2.isTrialMode(mQASDKInstance.getContext())) {
            FastLogUtils.iF(TAG, "trial mode not load AgdAppBoxAdModule");
            notifyFail(TRIAL_MODE_ERROR, 200, jsCallback);
            return;
        }

        if (adsContext == null) {
            initAgdAppBoxAd();
        }

        // Runs after the AdsContext creation attempt, so a context may be created even when the
        // country check then fails with 205.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF(TAG, "not support service");
            notifyFail(SRVEICE_NOT_IN_CHINA, 205, jsCallback);
            return;
        }

        // This failure reaches three places: the load callback with 202, the error listeners with
        // 1000 kept alive, and the BI report.
        if (adsContext == null || adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            notifyFail(PARAM_ERROR, 202, jsCallback);
            callbackOnErrorKeepAlive(1000);
            reportErrorToBI(1000, "AgdAppBoxAdModule Ad is null", this.mQASDKInstance, TAG);
            return;
        }

        CardInfo cardInfo = AdSlotInfoManager.getInstance().getCardInfo(adUnitId);
        if (cardInfo == null) {
            notifyFail(PARAM_ERROR, 202, jsCallback);
            return;
        }

        // Captures the current orientation before init, so the slot built in InitCallback uses it.
        setOrientation();

        // A FastSDKInstance is needed for the package info (package name and signature) passed to
        // SDK init.
        if (!(this.mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "mQASDKInstance error");
            notifyFail(PARAM_ERROR, 202, jsCallback);
            return;
        }

        // On success, InitCallback continues the load by building the slot and requesting the ad.
        AgdInitHelper.initAgdProSdk(this.mQASDKInstance.getContext(),
            ((FastSDKInstance) this.mQASDKInstance).getPackageInfo().getPackageName(),
            ((FastSDKInstance) this.mQASDKInstance).getPackageInfo().getSignature(),
            new InitCallback(cardInfo, jsCallback));
    }

    @JSMethod(uiThread = false)
    public void offClick() {
        FastLogUtils.iF(TAG, "offClick");
        // Clears every click listener, not just one callback.
        onAdClickMap.clear();
    }

    @Override
    @JSMethod(uiThread = false)
    public void offError(JSCallback jsCallback) {
        FastLogUtils.iF(TAG, "offError");
        super.offError(jsCallback);
    }

    @JSMethod(uiThread = false)
    public void onClick(JSCallback jsCallback) {
        // Null callbacks are ignored.
        if (jsCallback != null) {
            FastLogUtils.iF(TAG, "onClick");
            onAdClickMap.put(jsCallback.getCallbackId(), jsCallback);
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void onClose(JSCallback jsCallback) {
        FastLogUtils.iF(TAG, "onClose");
        super.onClose(jsCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void onError(JSCallback jsCallback) {
        FastLogUtils.iF(TAG, "onError");
        super.onError(jsCallback);
    }


    @Override
    @JSMethod(uiThread = false)
    public void show(JSCallback callback) {
        super.show(callback);

        if (ads == null) {
            callbackShowFail();
            FastLogUtils.eF(TAG, "show no ad.");
            return;
        }

        if (null == mQASDKInstance || null == mQASDKInstance.getContext()
            || !(mQASDKInstance.getContext() instanceof ComponentActivity)) {
            callbackShowFail();
            FastLogUtils.eF(TAG, "no context .");
            return;
        }

        // background check
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance, 2,
            "appbox.show", true, canJump -> {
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
