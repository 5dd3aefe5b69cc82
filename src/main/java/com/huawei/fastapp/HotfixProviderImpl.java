package com.huawei.fastapp;

/**
 * The host's hotfix provider that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setHotfixProvider); nothing in this tree asks anything of it yet.
 */
public class HotfixProviderImpl {
}
