/*
 * Answers agreement-parameter queries for the app. Account and region values come from the
 * agreement util in the FastAppManager config when one is set. Without one, the user id is null
 * and both country lookups return CN. The enabled flag follows privacy acceptance, child mode
 * comes from the primary hook options, and trial mode from TrialModeChecker2.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

public class AccountInfoAdapter implements AgreementParams {
    /**
     * Fallback country for both country lookups when the config has no agreement util.
     */
    public static final String DEFAULT_COUNTRY = "CN";

    @Override
    public boolean isEnabled() {
        return ProtocolUtils.INSTANCE.isPrivacyAccepted();
    }

    @Override
    public String getAccountUserId(Application application) {
        // The provider is fetched again on every call rather than kept in a field.
        RegionInfoProvider regionInfo = FastAppManager.getInstance().getConfig().getAgreementUtil();
        if (regionInfo != null) {
            return regionInfo.getAccountUserId(application);
        }
        // With no provider the user id is null, unlike the country lookups, which fall back to CN.
        return null;
    }

    @Override
    public String getAgreedServiceCountry(Application application) {
        RegionInfoProvider regionInfo = FastAppManager.getInstance().getConfig().getAgreementUtil();
        if (regionInfo != null) {
            return regionInfo.getAgreedServiceCountry(application);
        }
        return DEFAULT_COUNTRY;
    }

    @Override
    public String getCountryCode(Application application) {
        RegionInfoProvider regionInfo = FastAppManager.getInstance().getConfig().getAgreementUtil();
        if (regionInfo != null) {
            return regionInfo.getCountryCode(application);
        }
        return DEFAULT_COUNTRY;
    }

    @Override
    public boolean isChildMode() {
        // Null hook options count as not child mode, and the null check guards the second call.
        return HookManager.getInstance().getPrimaryHookOptions() != null
            && HookManager.getInstance().getPrimaryHookOptions().isChildMode();
    }

    @Override
    public boolean isTrialMode(Context context) {
        return TrialModeChecker2.isTrialMode(context);
    }
}
