package com.huawei.fastapp;

import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.api.module.prompt.PromptUIModule;

/**
 * The expression engine's extensions, registered by ExpressionEngine2.init() before the card abilities: the modules
 * that the abilities forward to (QuickAppModuleManager's "quick.*" names), served by the engine's system modules of
 * the same methods.
 */
public final class ExtensionRegistry {
    private ExtensionRegistry() {
    }

    public static void register() {
        QuickAppModuleManager.registerModule("quick.prompt", PromptUIModule.class);
        QuickAppModuleManager.registerModule("quick.fetch", FetchModule.class);
        QuickAppModuleManager.registerModule("quick.package", PackageModule.class);
    }
}
