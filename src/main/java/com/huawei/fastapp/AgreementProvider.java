/*
 * Answers region, consent and account queries for an agreement component by handing each one to a
 * shared helper. Consent comes from AgreementUtils, stored country values from ProtocolStorage,
 * account identifiers from the AccountInfo2 singleton, and the locale from AgreementUtil.INSTANCE.
 * getCountry and getRegion forward to getAgreedServiceCountry and getCountryCode, so both
 * interfaces read the same stored values. The class holds no state of its own.
 */
package com.huawei.fastapp;

import android.app.Application;

import com.huawei.fastapp.agreement.AgreementConfigProvider;

public class AgreementProvider implements RegionInfoProvider, AgreementConfigProvider {
    public static final String AGREEMENT_TAG = "AgreementImpl";

    @Override
    public boolean isLoggedIn(Application application) {
        // Here "logged in" means only that the user protocol has been agreed; no account check is
        // made.
        return !AgreementUtils.isProtocolNotAgreed(application);
    }

    @Override
    public String getAgreedServiceCountry(Application application) {
        return ProtocolStorage.getServiceCountry(application);
    }

    @Override
    public String getCountryCode(Application application) {
        return ProtocolStorage.getCountryCode(application);
    }

    @Override
    public String getAccountUserId(Application application) {
        return AccountInfo2.getInstance().getUserId();
    }

    @Override
    public String getAppKey(Application application) {
        // The app key given to callers is the account session id, not a separate key.
        return AccountInfo2.getInstance().getSessionId();
    }

    @Override
    public boolean isRegionAllowed() {
        return !CountryNameManager.isTaiwanRegion();
    }

    @Override
    public void setListener(Application application, ResultCallback6 callback) {
        // The callback receives the outcome of the account consistency check, which runs on the
        // application context rather than the passed object.
        AccountLoginManager.getInstance().checkUserConsistent(application.getApplicationContext(), callback);
    }

    @Override
    public String getLanguage(Application application) {
        return AgreementUtil.INSTANCE.getLocale();
    }

    @Override
    public void setLanguage(Application application, String language) {
        // Writes straight into the shared cachedLocale field of the AgreementUtil singleton, with
        // no check on the value.
        AgreementUtil.INSTANCE.cachedLocale = language;
    }

    @Override
    public String getCountry(Application application) {
        return getAgreedServiceCountry(application);
    }

    @Override
    public String getRegion(Application application) {
        return getCountryCode(application);
    }
}
