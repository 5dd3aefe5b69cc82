package com.huawei.fastapp;

/**
 * The host's feedback provider that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setFeedbackProvider); nothing in this tree asks anything of it yet.
 */
public class FeedbackProviderImpl {
}
