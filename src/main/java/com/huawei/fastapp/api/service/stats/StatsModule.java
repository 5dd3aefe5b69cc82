/*
 * Registers a batch-mode JS module "service.stats" whose only method, getProvider, runs off the UI
 * thread and returns an empty string as the provider name.
 */
package com.huawei.fastapp.api.service.stats;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.QAModule;

@Module(name = "service.stats", registerType = BatchMode.BATCH)
public class StatsModule extends QAModule {

    /**
     * get stats provider name
     *
     * @return provider name
     */
    @JSMethod(target = "service.stats", targetType = TargetType.MODULE, uiThread = false)
    public String getProvider() {
        return "";
    }

}
