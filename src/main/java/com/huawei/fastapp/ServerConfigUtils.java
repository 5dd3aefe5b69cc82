package com.huawei.fastapp;

import com.huawei.hmf.repository.ComponentRepository;

/**
 * Whether the server's global config can be read here. DownloadButtonHelper asks it before it
 * reads the cached config through HmfUtils.create("GlobalConfig", ...), which throws when that
 * module is not registered; so the config counts as enabled when the GlobalConfig module is
 * registered (the check RankingsTransDynConfigUtil makes before it reads the same config).
 */
public final class ServerConfigUtils {
    private static final String GLOBAL_CONFIG_MODULE = "GlobalConfig";

    private ServerConfigUtils() {
    }

    public static boolean isEnabled() {
        return ComponentRepository.getRepository().lookup(GLOBAL_CONFIG_MODULE) != null;
    }
}
