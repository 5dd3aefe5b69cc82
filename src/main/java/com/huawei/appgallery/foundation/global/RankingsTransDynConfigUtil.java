/*
 * Reads three integer switches for transition effects from the GlobalConfig module, and each
 * switch falls back to DynamicEffect.DISABLE. Every public getter goes through one generic helper.
 * The helper looks up the module in the component repository and asks it for cached-only app
 * config for the default service type and the current service country. It returns the default at
 * each step that yields null.
 */
package com.huawei.appgallery.foundation.global;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.Task;

public class RankingsTransDynConfigUtil {
    /**
     * The two expected switch values; DISABLE is the fallback that all three getters pass in.
     */
    public interface DynamicEffect {
        int DISABLE = 0;
        int ENABLE = 1;
    }

    private static final String DYNAMIC_EFFECT_KEY = "TRANSITION.LIST";
    private static final String ORDER_APP_DYNAMIC_EFFECT_DETAIL_KEY = "TRANSITION.RESERVEPAGE";
    private static final String TAG = "RankingsTransDynConfigUtil";
    private static final String DYNAMIC_EFFECT_DETAIL_KEY = "TRANSITION.DETAIL";

    /**
     * Returns def when the module, the task or the task's result is null. Otherwise it returns the
     * value stored under key, read as type, and passes def to getConfig as its own fallback.
     */
    private static <T> T getConfigFromGlobalConfig(String key, @NonNull T def, Class<T> type) {
        IGlobalConfig globalConfig =
                ComponentRepository.getRepository().lookup("GlobalConfig").create(IGlobalConfig.class);
        if (globalConfig == null) {
            FastAppLogger.debug(TAG, "can not found module:GlobalConfig, return default value");
            return def;
        }

        Task<ConfigValues> task =
                globalConfig.fetchAppConfig(new RequestSpec.Builder().setServiceType(AppStoreType.getDefaultServiceType())
                        .setServiceCountry(AgreementUtils.getServiceCountry())
                        .setCacheOnly(true)
                        .create());
        if (task == null) {
            FastAppLogger.warn(TAG, "task got a null result");
            return def;
        }

        // The result is read at once, with no wait for the task; a null here gives def.
        ConfigValues configValues = task.getResult();
        if (configValues == null) {
            FastAppLogger.warn(TAG, "global config got a null result");
            return def;
        }

        return configValues.getConfig(key, type, def).getValue();
    }

    public static int getDynamicEffectFromGlobal() {
        return getConfigFromGlobalConfig(DYNAMIC_EFFECT_KEY, DynamicEffect.DISABLE, Integer.class);
    }

    public static int getDynamicEffectDetailFromGlobal() {
        return getConfigFromGlobalConfig(DYNAMIC_EFFECT_DETAIL_KEY, DynamicEffect.DISABLE, Integer.class);
    }

    public static int getOrderAppDynamicEffectFromGlobal() {
        return getConfigFromGlobalConfig(
                ORDER_APP_DYNAMIC_EFFECT_DETAIL_KEY, DynamicEffect.DISABLE, Integer.class);
    }
}
