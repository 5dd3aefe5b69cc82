package com.huawei.fastapp;

/**
 * The host's HMS API provider that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setHmsApiProvider); nothing in this tree asks anything of it yet.
 */
public class HmsApiProviderImpl {
}
