package com.huawei.fastapp;

/**
 * The host's services as the runtime reaches them (AppContextHolder2.getServiceProvider): the host's FastAppConfig,
 * once AppContext.init has set it.
 */
public interface AppServiceProvider {
    ArouseManagement getArouseManagement();
}
