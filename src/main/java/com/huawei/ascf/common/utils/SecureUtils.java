/*
 * Creates once and caches the system X509 trust manager and a TLS socket factory built on it. Both
 * getters are synchronized on the class, so concurrent first calls build a single instance.
 */
package com.huawei.ascf.common.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the runtime's HTTP clients: the system's trusted certificate authorities.
 */
public final class SecureUtils {
    /**
     * It is cached after the first successful lookup. A failed lookup leaves it null, so the next
     * call tries again.
     */
    private static X509TrustManager trustManager;

    private static SSLSocketFactory sslSocketFactory;

    private SecureUtils() {
    }

    /**
     * The system trust manager.
     *
     * @return X509 trust manager over the system CA store
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default CA certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("no system trust manager", e);
            }
            // The factory may return managers of other kinds; finding no X509 one is an error, not
            // a null result.
            if (trustManager == null) {
                throw new IllegalStateException("no X509 trust manager");
            }
        }
        return trustManager;
    }

    /**
     * A TLS socket factory that trusts what getTrustManager trusts.
     *
     * @return socket factory
     */
    public static synchronized SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // No key managers means no client certificate is offered. A null SecureRandom
                // leaves the default source of randomness.
                context.init(null, new TrustManager[] {getTrustManager()}, null);
                sslSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("no TLS context", e);
            }
        }
        return sslSocketFactory;
    }
}
