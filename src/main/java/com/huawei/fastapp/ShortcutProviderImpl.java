package com.huawei.fastapp;

/**
 * The host's shortcut provider that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setShortcutProvider); nothing in this tree asks anything of it yet.
 */
public class ShortcutProviderImpl {
}
