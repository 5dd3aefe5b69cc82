package com.huawei.fastapp;

/**
 * The process-wide environment of the app being run: the channel configuration of the current app
 * (null until a launch sets it). Callers reach the one instance as instance, INSTANCE or
 * getInstance(), and the configuration as getConfig, getCurrentAppInfo or getChannelConfig.
 */
public final class AppEnvironment {
    public static final AppEnvironment INSTANCE = new AppEnvironment();

    public static final AppEnvironment instance = INSTANCE;

    private volatile ChannelConfig channelConfig;

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public void setChannelConfig(ChannelConfig config) {
        this.channelConfig = config;
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public ChannelConfig getConfig() {
        return channelConfig;
    }

    public ChannelConfig getCurrentAppInfo() {
        return channelConfig;
    }
}
