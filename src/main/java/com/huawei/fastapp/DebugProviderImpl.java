package com.huawei.fastapp;

/**
 * The host's debug provider that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setDebugProvider); nothing in this tree asks anything of it yet.
 */
public class DebugProviderImpl {
}
