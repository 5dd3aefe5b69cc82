package com.huawei.fastapp;

/**
 * The host's statistics adapter that the loader activity hands to the SDK configuration
 * (SdkConfig.Builder.setStatisticsAdapter) when it sets up the environment.
 */
public class StatisticsAdapter {
    private StatisticsAdapter() {
    }

    public static StatisticsAdapter create() {
        return new StatisticsAdapter();
    }
}
