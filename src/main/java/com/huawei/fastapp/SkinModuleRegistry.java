package com.huawei.fastapp;

import java.util.List;

/**
 * Skin modules registered by the app (SkinManager.registerAttributes): their handlers join AttributeHelper's table.
 */
public final class SkinModuleRegistry {
    private SkinModuleRegistry() {
    }

    public static void register(List<SkinModule> modules) {
        if (modules == null) {
            return;
        }
        AttributeHelper.ensureReady();
        for (SkinModule module : modules) {
            if (module != null) {
                module.registerHandlers(AttributeHelper.getHandlers());
            }
        }
    }
}
