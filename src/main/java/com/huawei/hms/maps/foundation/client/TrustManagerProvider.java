/*
 * Looks up the platform's default X509 trust manager, throwing IllegalStateException instead of
 * returning null.
 */
package com.huawei.hms.maps.foundation.client;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The trust manager of the map server client: the platform's default X509 trust manager (system CAs). */
final class TrustManagerProvider {
    private TrustManagerProvider() {
    }

    static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager found; trust managers of other types are skipped.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException("no default trust manager", e);
        }
        // Reached only when no X509 trust manager was found; algorithm and keystore failures are
        // wrapped with their cause in the catch above.
        throw new IllegalStateException("no X509 trust manager");
    }
}
