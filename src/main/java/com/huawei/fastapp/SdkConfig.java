package com.huawei.fastapp;

import android.content.Context;

/**
 * The SDK configuration the loader activity builds once (BaseLoaderActivity.initSdk) and hands to
 * AppEnvironment.init: the context and the host's adapters for login, share, shortcut, image,
 * statistics, account, audio, pay and location.
 */
public final class SdkConfig {
    private Context context;

    private LoginAdapter loginAdapter;

    private ShareAdapter shareAdapter;

    /**
     * The game shortcut adapter (com.huawei.quickgame.ShortCutAdapter); kept as Object so that this
     * configuration and AppEnvironment do not depend on the game package.
     */
    private Object shortCutAdapter;

    private ImageAdapter imageAdapter;

    private StatisticsAdapter statisticsAdapter;

    private AccountAdapter accountAdapter;

    private AudioAdapter audioAdapter;

    private PayAdapter payAdapter;

    private LocationAdapter locationAdapter;

    private SdkConfig() {
    }

    public AccountAdapter getAccountAdapter() {
        return accountAdapter;
    }

    public Object getShortCutAdapter() {
        return shortCutAdapter;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a SdkConfig.
     */
    public static final class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setLoginAdapter(LoginAdapter adapter) {
            config.loginAdapter = adapter;
            return this;
        }

        public Builder setShareAdapter(ShareAdapter adapter) {
            config.shareAdapter = adapter;
            return this;
        }

        public Builder setShortCutAdapter(Object adapter) {
            config.shortCutAdapter = adapter;
            return this;
        }

        public Builder setImageAdapter(ImageAdapter adapter) {
            config.imageAdapter = adapter;
            return this;
        }

        public Builder setStatisticsAdapter(StatisticsAdapter adapter) {
            config.statisticsAdapter = adapter;
            return this;
        }

        public Builder setAccountAdapter(AccountAdapter adapter) {
            config.accountAdapter = adapter;
            return this;
        }

        public Builder setAudioAdapter(AudioAdapter adapter) {
            config.audioAdapter = adapter;
            return this;
        }

        public Builder setPayAdapter(PayAdapter adapter) {
            config.payAdapter = adapter;
            return this;
        }

        public Builder setLocationAdapter(LocationAdapter adapter) {
            config.locationAdapter = adapter;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
