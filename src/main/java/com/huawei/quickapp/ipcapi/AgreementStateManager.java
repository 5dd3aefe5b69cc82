/*
 * Keeps process-wide region and account values (service country, country code, account user id)
 * that are fetched lazily and then cached. Each lookup asks the injected RegionInfoProvider first
 * and falls back to the injected IAgreementParamBase only when no provider is set. The product
 * country comes from AgreementUtil's locale instead. The setters must run before the getters,
 * because until a source and the Application are set the getters return defaults: "CN" for the
 * countries and null for the user id.
 */
package com.huawei.quickapp.ipcapi;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.RegionInfoProvider;
import com.huawei.quickapp.ipcapi.hooks.IAgreementParamBase;

public class AgreementStateManager {
    /**
     * Eager singleton, so every caller shares the same cached values.
     */
    private static final AgreementStateManager INSTANCE = new AgreementStateManager();

    private static final String SERVICE_COUNTRY_CHINA = "CN";

    private static final String PRODUCT_COUNTRY_CHINA = "zh-CN";

    private RegionInfoProvider mAgreement;

    private IAgreementParamBase mAgreementParamBase;

    /**
     * An empty string means "not fetched yet"; because an empty answer leaves it empty, the source
     * is asked again on every call until it returns a non-empty value.
     */
    private String mServiceCountry = "";

    private String mCountryCode = "";

    private String mProductCountry = "";

    private String mAccountUserId = "";

    private Application mApplication;

    /**
     * Tri-state cache: -1 not asked yet, 1 allowed, 0 not allowed.
     */
    private int mIsSupportChangeServiceCountryCode = -1;

    private AgreementStateManager() {
    }

    public static AgreementStateManager getInstance() {
        return INSTANCE;
    }

    public String getServiceCountry() {
        // Example: if the provider returns "" the method answers "CN" and asks again next time; if
        // it returns "DE", that value is cached and the provider is not called again.
        if (TextUtils.isEmpty(mServiceCountry)) {
            if (mAgreement != null) {
                mServiceCountry = mAgreement.getAgreedServiceCountry(mApplication);
            } else if (mAgreementParamBase != null) {
                mServiceCountry = mAgreementParamBase.getAgreedServiceCountry(mApplication);
            }
        }

        return TextUtils.isEmpty(mServiceCountry) ? SERVICE_COUNTRY_CHINA : mServiceCountry;
    }

    public String getProductCountry() {
        if (TextUtils.isEmpty(mProductCountry)) {
            // The locale is cached once it is non-empty and is returned as is, with no default
            // substituted.
            mProductCountry = AgreementUtil.INSTANCE.getLocale();
        }

        return mProductCountry;
    }

    public String getAccountUserId() {
        if (TextUtils.isEmpty(mAccountUserId)) {
            if (mAgreement != null) {
                mAccountUserId = mAgreement.getAccountUserId(mApplication);
            } else if (mAgreementParamBase != null) {
                mAccountUserId = mAgreementParamBase.getAccountUserId(mApplication);
            }
        }

        // Returns null rather than an empty string when no source gave a user id.
        return TextUtils.isEmpty(mAccountUserId) ? null : mAccountUserId;
    }

    public String getCountryCode() {
        if (TextUtils.isEmpty(mCountryCode)) {
            if (mAgreement != null) {
                mCountryCode = mAgreement.getCountryCode(mApplication);
            } else if (mAgreementParamBase != null) {
                mCountryCode = mAgreementParamBase.getCountryCode(mApplication);
            }
        }

        return TextUtils.isEmpty(mCountryCode) ? SERVICE_COUNTRY_CHINA : mCountryCode;
    }

    public RegionInfoProvider getAgreement() {
        return mAgreement;
    }

    public IAgreementParamBase getAgreementParamBase() {
        return mAgreementParamBase;
    }

    public boolean isProductCountryChina() {
        // Compares the locale against "zh-CN" ignoring case, so "ZH-cn" also counts; the service
        // country plays no part here.
        return PRODUCT_COUNTRY_CHINA.equalsIgnoreCase(getProductCountry());
    }

    public boolean isServiceCountryChina() {
        return SERVICE_COUNTRY_CHINA.equalsIgnoreCase(getServiceCountry());
    }

    public boolean isSupportChangeServiceCountry() {
        // Only the RegionInfoProvider can answer this; without one the result is false and nothing
        // is cached, so a provider set later is still asked.
        if (mAgreement == null) {
            return false;
        }

        if (mIsSupportChangeServiceCountryCode < 0) {
            mIsSupportChangeServiceCountryCode = mAgreement.isRegionAllowed() ? 1 : 0;
        }

        return mIsSupportChangeServiceCountryCode == 1;
    }

    public void setAgreementParamBase(IAgreementParamBase iAgreementParamBase) {
        this.mAgreementParamBase = iAgreementParamBase;
        // Forwarded so RunModeManager can use the same object as its fallback for child and trial
        // mode.
        RunModeManager.getInstance().setAgreementParamBase(this.mAgreementParamBase);
    }

    public void setAgreementUtil(RegionInfoProvider agreement) {
        // Cached non-empty values are not cleared, so replacing the provider after a lookup does
        // not change answers that are already cached.
        this.mAgreement = agreement;
    }

    public void setApplication(Application mApplication) {
        // Passed to every provider call; until it is set, those calls receive null.
        this.mApplication = mApplication;
    }
}
