package com.huawei.fastapp;

import com.huawei.quickgame.api.init.InitConfig;

/**
 * Holds the init config the host gives the quick game runtime; null until the host sets it.
 */
public final class InitConfigManager {
    private static final InitConfigManager INSTANCE = new InitConfigManager();

    private volatile InitConfig initConfig;

    private InitConfigManager() {
    }

    public static InitConfigManager getInstance() {
        return INSTANCE;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }
}
