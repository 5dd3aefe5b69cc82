package com.huawei.fastapp;

/**
 * The engine's start-up hooks: a hook runs when the engine's API registry registers its modules
 * (ApiRegistry.register flushes HookRegistry), or at once when that has already happened.
 */
public final class EngineHooks {
    private EngineHooks() {
    }

    public static void register(HookRegistry.Registrar hook) {
        HookRegistry.registerOrQueue(hook);
    }
}
