/*
 * Reads the acceleration on/off switch from the global configuration component for a given service
 * type and country. Each call looks the component up in the repository, requests only cached
 * configuration, and turns the stored integer into a boolean.
 */
package com.huawei.appgallery.wlackit.wlackit.impl;

import androidx.annotation.WorkerThread;

import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.wlackit.wlackit.WlacKitLog;
import com.huawei.hmf.repository.ComponentRepository;

public class WlacConfigHelper {

    private static final String CONFIG_KEY = "NETWORK.WLAC_ENABLE.V0";
    private static final int DEFAULT_VALUE = 0;
    private static final int CONFIG_OPEN = 1;
    private static final String TAG = "WlacConfigHelper";

    @WorkerThread
    public static boolean getEnable(int serviceType, String country) {
        IGlobalConfig globalConfigService = ComponentRepository.getRepository().lookup("GlobalConfig")
                .create(IGlobalConfig.class);
        // The request is limited to cached configuration for this service type and country.
        ConfigValues configObj = (ConfigValues) globalConfigService.fetchAppConfig(
                new RequestSpec.Builder().setServiceType(serviceType).setServiceCountry(country).setCacheOnly(true)
                        .create()).getResult();
        // Only a stored value of exactly 1 enables acceleration; a missing key falls back to 0, so
        // absent config means disabled, and so does any other value such as 2.
        boolean enable = configObj.getConfig(CONFIG_KEY, Integer.class, DEFAULT_VALUE).getValue() == CONFIG_OPEN;
        WlacKitLog.LOG.i(TAG, "enable: " + enable);
        return enable;
    }

}
