package com.huawei.fastapp.accountsdk.auth.request;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SecureUtils {
    private static final String TAG = "SecureUtils";

    /**
     * Returns null and only logs if TLSv1.2 or a strong SecureRandom is unavailable, or if init
     * fails. Passing null key and trust managers makes the SSLContext use the platform defaults.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, SecureRandom.getInstanceStrong());
            sslSocketFactory = sslContext.getSocketFactory();
            try (SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket()) {
                ssl.setEnabledCipherSuites(new String[]{"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                    "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                    "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                    "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256"});
            }
        } catch (NoSuchAlgorithmException | KeyManagementException | IOException e) {
            FastLogUtils.i(TAG, "get sslSocketFactory exception: " + e.getMessage());
        }
        return sslSocketFactory;
    }

    /**
     * Returns null if the instance cannot be obtained; the exception is only logged.
     */
    public static X509TrustManager getX509TrustManager() {
        X509TrustManager xtm = null;
        try {
            xtm = SecureX509SingleInstance.getInstance(ApplicationWrapper.e().c());
        } catch (Exception e) {
            FastLogUtils.i(TAG, "get xtm failed: " + e.getMessage());
        }
        return xtm;
    }
}
