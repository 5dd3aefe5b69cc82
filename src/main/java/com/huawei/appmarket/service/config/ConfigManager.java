/*
 * Keeps one shared ConfigManager whose configuration is a Builder holding a timeout. Builder.build
 * stores that Builder into the singleton and returns the singleton, so the Builder built last is
 * the one in effect.
 */
package com.huawei.appmarket.service.config;

/**
 * 通用配置类.
 */
public class ConfigManager {

    public static final class Builder {

        private long timeout;

        public long getTimeout() {
            return timeout;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public ConfigManager build() {
            // Every build returns the same instance and replaces its config, so settings from an
            // earlier Builder are dropped.
            ConfigManager configManager = ConfigManager.getInstance();
            configManager.setConfig(this);
            return configManager;
        }
    }

    private static ConfigManager instance;

    /**
     * 配置.
     */
    private Builder config;

    /**
     * 得到配置管理者.
     * @return 配置管理者
     */
    public synchronized static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Delegates to ConfigStore; the config field here is left unchanged.
     */
    public void release() {
        ConfigStore.release();
    }

    public Builder getConfig() {
        return config;
    }

    public void setConfig(Builder config) {
        this.config = config;
    }

}
