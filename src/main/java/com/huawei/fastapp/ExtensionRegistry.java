package com.huawei.fastapp;

/**
 * The expression engine's extensions, registered by ExpressionEngine2.init(). The first commit names no extension
 * to register, so there is nothing to add yet.
 */
public final class ExtensionRegistry {
    private ExtensionRegistry() {
    }

    public static void register() {
    }
}
