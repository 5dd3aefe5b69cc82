/*
 * Registers a fresh Bouncy Castle provider under the name "BC" when the class is first
 * initialized, which happens at most once per class loader.
 */
package com.huawei.ascf.common.hapsigntool;

import com.huawei.ascf.common.trace.AscfTrace;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BCProviderHelper {
    static {
        AscfTrace.i("BCProviderHelper", "init bc provider ");
        BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
        AscfTrace.i("BCProviderHelper", "created bc provider ");
        // Any earlier "BC" provider is removed so that the new instance is the one registered;
        // addProvider appends it at the lowest priority.
        Security.removeProvider("BC");

        if (Security.getProvider("BC") == null) {
            Security.addProvider(bouncyCastleProvider);
        } else {
            // If a "BC" provider is still present, the old one stays active and the new instance
            // is dropped.
            AscfTrace.e("BCProviderHelper", "remove old bc provider fail");
        }
    }

    /**
     * Calling this forces the static registration to run first, then logs whichever "BC" provider
     * is now in effect.
     */
    public static void logProviderInfo() {
        AscfTrace.i("BCProviderHelper", "use bc provider: " + Security.getProvider("BC"));
    }
}
