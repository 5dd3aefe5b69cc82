package com.huawei.appgallery.agreement.protocolImpl.utils;

import com.huawei.appgallery.agreement.impl.AgreementInfoManager;

/**
 * Thin pass-throughs to AgreementInfoManager's helper: the home country, and its sign UI mode
 * flag, exposed as isChinaArea.
 */
public class HomeCountryUtils {
    public static String getHomeCountry() {
        return AgreementInfoManager.getHelper().getHomeCounrty();
    }
    public static boolean isChinaArea() {
        return AgreementInfoManager.getHelper().getSignUIMode();
    }
}
