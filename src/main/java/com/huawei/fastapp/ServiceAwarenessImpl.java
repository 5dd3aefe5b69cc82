package com.huawei.fastapp;

/**
 * The host's service-awareness hook that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setServiceAwareness); nothing in this tree asks anything of it yet.
 */
public class ServiceAwarenessImpl {
}
