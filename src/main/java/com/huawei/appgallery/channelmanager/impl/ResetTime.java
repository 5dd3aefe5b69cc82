/*
 * Looks up a reset delay from the global configuration, or uses 200 when it cannot. The
 * GlobalConfig component is found through the component repository. It is asked for the app
 * configuration of the default service type and the agreed service country. The key
 * CHANNEL.RESET_DATA_BG_TIME is then read from that configuration.
 */
package com.huawei.appgallery.channelmanager.impl;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.Task;

public abstract class ResetTime {
    private static final String CHANNEL_RESET_DATA_BG_TIME = "CHANNEL.RESET_DATA_BG_TIME";
    private static final long DEFAULT_TIME = 200L;
    private static final String TAG = "ResetDiversionAndChannel";

    public static long getResetTime() {
        IGlobalConfig globalConfig = ComponentRepository.getRepository().lookup("GlobalConfig").create(IGlobalConfig.class);
        if (globalConfig != null) {
            // Only cached configuration is requested, so this call does not wait for a network
            // fetch.
            Task<ConfigValues> configTask = globalConfig.fetchAppConfig(new RequestSpec.Builder().setServiceType(AppStoreType.getDefaultServiceType()).setServiceCountry(AgreementUtils.getServiceCountry()).setCacheOnly(true).create());
            // If the task or its result is null, a warning is logged and the default of 200 is
            // returned.
            if (!(configTask == null || configTask.getResult() == null)) {
                return (long) configTask.getResult().getConfig(CHANNEL_RESET_DATA_BG_TIME, Long.class, (Long) 200L).getValue();
            }
            ChannelManagerLog.LOG.w(TAG, "task is null or task.getResult is null");
        }
        // This line is also reached, with no log, when no GlobalConfig instance is created.
        return 200;
    }
}
