package com.huawei.fastapp;

/**
 * The host's network checker that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setNetworkChecker); nothing in this tree asks anything of it yet.
 */
public class NetworkCheckerImpl {
}
