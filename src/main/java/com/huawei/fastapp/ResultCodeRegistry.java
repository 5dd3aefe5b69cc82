package com.huawei.fastapp;

/**
 * Holds the provider of the default result code that start-up registers
 * (FastApplicationBase.getDefaultResultCode).
 */
public final class ResultCodeRegistry {
    /**
     * Gives the default result code.
     */
    public interface Provider {
        int getResultCode();
    }

    private static volatile Provider provider;

    private ResultCodeRegistry() {
    }

    public static void register(Provider resultCodeProvider) {
        provider = resultCodeProvider;
    }
}
