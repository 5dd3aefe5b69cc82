package com.huawei.hiai.pdk.cloudstrategy;

import android.content.Context;

import com.huawei.fastapp.ContextUtils;
import com.huawei.hiai.pdk.utils.GrsUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * 云侧策略管理类: resolves a cloud service's address through GRS for the country this device is served in.
 *
 */
public class CloudStrategyManager {
    private static final String TAG = "CloudStrategyManager";

    private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();

    private CloudStrategyManager() {
    }

    public static CloudStrategyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the address up synchronously.
     *
     * @param serviceName GRS service name
     * @param serviceKey key of the address within the service
     * @return the address, empty when GRS has none
     */
    public String grsSyncProcess(String serviceName, String serviceKey) {
        Context context = ContextUtils.getContext();
        if (context == null) {
            HiAILog.e(TAG, "context is null when grsSyncProcess was invoked");
            return "";
        }
        String country = GrsUtil.getCountryCode(context, false);
        return GrsUtil.grsQueryBySerCountry(context, country, serviceName, serviceKey);
    }
}
