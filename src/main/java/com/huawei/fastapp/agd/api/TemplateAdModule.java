/*
 * Exposes a JS-callable ad module bound to one ad unit id. load passes four gates in order: trial
 * mode, the country check, slot info with an allowed type, and a FastSDKInstance host. Each
 * rejection goes to the JS callback with its own code. After the gates it initialises the AGD Pro
 * SDK, and the loaded ITemplateAd later lands in mTemplateAd through InitCallback2 and
 * AdLoadListener. An AdView registers itself as the update listener and reads the ad with
 * getITemplateAd. Both destroy and activity destruction remove the unit id from the module
 * registry and the slot info manager, then destroy the ad.
 */
package com.huawei.fastapp.agd.api;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.fastapp.AgdInitHelper;
import com.huawei.fastapp.CardInfo;
import com.huawei.fastapp.AdSlotInfoManager;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastSdkHolder;
import com.huawei.fastapp.TrialModeChecker;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * Ad engine api
 *
 */
public class TemplateAdModule extends QAModule {
    private static final String TAG = "TemplateAdModule";
    private static final String INIT_ERROR = "Init is failed";
    private static final String PARAM_ERROR = "Invalid Param";
    private static final String LOAD_SUCCESS = "Load success";
    private static final String TRIAL_MODE_ERROR = "trial mode not load TemplateAdModule";
    private static final String SRVEICE_NOT_IN_CHINA = "service not in China";

    /**
     * loaded template ad
     */
    ITemplateAd mTemplateAd;

    /**
     * mUpdateListener
     */
    volatile UpdateListener mUpdateListener;

    /**
     * ad unit id
     */
    private String adUnitId;

    /**
     * constructor
     *
     * @param adUnitId     String
     */
    public TemplateAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * load ad to fastapp
     *
     * @param callback JSCallback
     */
    @JSMethod
    public void load(JSCallback callback) {
        // When no trial-mode checker is set, this check is skipped and loading goes on.
        TrialModeChecker trialModeChecker = FastSdkHolder.getInstance().getTrialModeChecker();
        if (null != trialModeChecker) {
            if (trialModeChecker.isTrialMode(mQASDKInstance.getContext())) {
                FastLogUtils.iF(TAG, TRIAL_MODE_ERROR);
                notifyFail(TRIAL_MODE_ERROR, 200, callback);
                return;
            }
        }
        // Outside China the load stops with code 205 before any slot lookup.
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF(TAG, "load ad error: only china support ad-view");
            notifyFail(SRVEICE_NOT_IN_CHINA, 205, callback);
            return;
        }

        // The slot info must already be registered under this unit id. The value returned by
        // getIconUrl is what is checked as the slot type, so null or anything other than appList
        // or infoCard fails with 202.
        CardInfo slotInfo = AdSlotInfoManager.getInstance().getSlotInfo(adUnitId);
        if (slotInfo == null || !isLegalType(slotInfo.getIconUrl())) {
            notifyFail(PARAM_ERROR, 202, callback);
            return;
        }

        // The app id and package name come from the FastSDKInstance package info, so other
        // instance types are rejected with the same 202 as bad slot info.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            notifyFail(PARAM_ERROR, 202, callback);
            return;
        }

        // the AGD Pro SDK has to be initialized before loading
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        String appId = fastSDKInstance.getPackageInfo().getAppId();
        String packageName = fastSDKInstance.getPackageInfo().getPackageName();
        // No success is reported here; the JS callback is answered later, by InitCallback2 on init
        // failure or by AdLoadListener after the load.
        AgdInitHelper
            .initAgdProSdk(mQASDKInstance.getContext(), appId, packageName,
                new InitCallback2(this, slotInfo, callback));
    }

    /**
     * check the ad slot type
     *
     * @param type ad slot type
     * @return the ad slot is legal
     */
    private boolean isLegalType(String type) {
        // Calling equals on the literals keeps this null-safe: a null type gives false.
        return "appList".equals(type) || "infoCard".equals(type);
    }

    /**
     * notify fail to js side
     *
     * @param msg message
     * @param code error code
     * @param callback JSCallback
     */
    final void notifyFail(String msg, int code, JSCallback callback) {
        // With a null callback the failure is silent rather than an exception.
        if (callback != null) {
            callback.invoke(Result.builder().fail(msg, code));
        }
    }

    /**
     * destroy ad view
     */
    @JSMethod
    public void destroy() {
        destroyTemplateAd();
    }

    /**
     * destroy ad view  destroyTemplateAd
     */
    private void destroyTemplateAd() {
        // Both registries are cleared for this unit id before the ad itself is destroyed, so a
        // later AdView lookup goes through the registry again.
        DynaTypeModuleRegistry.getInstance().unregisterModule(adUnitId);
        AdSlotInfoManager.getInstance().removeSlotInfo(adUnitId);
        if (mTemplateAd != null) {
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Activity teardown runs the same cleanup as the JS destroy call, so the ad is destroyed
        // when the activity ends.
        destroyTemplateAd();
    }

    /**
     * set the update listener
     *
     * @param updateListener UpdateListener
     */
    public void setUpdateListener(TemplateAdModule.UpdateListener updateListener) {
        // Only one listener is held. A later AdView for the same unit replaces the earlier one,
        // and AdView.destroy clears it by passing null.
        mUpdateListener = updateListener;
    }

    /**
     * get ITemplateAd
     *
     * @return ITemplateAd
     */
    public ITemplateAd getITemplateAd() {
        return mTemplateAd;
    }

    /**
     * interface for update
     */
    public interface UpdateListener {
        /**
         * AdLoadListener calls this after a newly loaded ad is stored in the module.
         */
        void update();
    }
}
