package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;

import java.util.List;

public interface ConfigProvider {

    void init();

    /**
     * Declares OnErrorException, so callers must handle a failed config fetch.
     */
    ConfigData getConfig() throws OnErrorException;

    void reset();

    List<ConfigItem2> getItems();

    /**
     * The key of the privacy page domain in fast_app_server_config.json for the service country, as
     * AgreementUrlHelper.getPrivacyDomain picks it (RU first, then the country's region, cn by default).
     */
    static String getConfigKey() {
        String country = FastAppConfigHolder.INSTANCE.getCountryCode();
        if (AgreementUrlHelper.RU_COUNTRY_CODE.equalsIgnoreCase(country)) {
            return "ruPrivacyDomain";
        }
        String region = AgreementUtils.getRegion(country);
        if ("Hongkong".equalsIgnoreCase(region)) {
            return "asiaPrivacyDomain";
        } else if ("Europe".equalsIgnoreCase(region)) {
            return "euPrivacyDomain";
        }
        return "cnPrivacyDomain";
    }
}
