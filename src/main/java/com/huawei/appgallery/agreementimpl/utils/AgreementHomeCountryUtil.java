/*
 * Reads the service country and signing entity from AgreementInfoManager's helper, and maps a
 * country to a signing entity.
 */
package com.huawei.appgallery.agreementimpl.utils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.basement.utils.NonNullUtils;

public class AgreementHomeCountryUtil {
    @NonNull
    public static String getHomeCountry() {
        return NonNullUtils.toNonNull(AgreementInfoManager.getHelper().getServiceCountry());
    }

    public static int getSigningEntity(String country) {
        // The match ignores case, so home "CN" with "cn" returns the helper's entity; any other
        // country, including null, returns 0.
        return !getHomeCountry().equalsIgnoreCase(country) ? 0 : getSigningEntity();
    }

    public static int getSigningEntity() {
        return AgreementInfoManager.getHelper().getSigningEntity();
    }
}
