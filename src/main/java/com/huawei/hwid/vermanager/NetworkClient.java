/*
 * Supplies the TLS pieces an HTTPS connection needs: a socket factory, an X.509 trust manager and
 * a hostname verifier, all taken from the secure SSL library. Callers reach them through one
 * lazily created shared instance that holds no state, so the getters can be called in any order.
 * Library setup failures are logged and turned into IOException, so callers handle a single
 * exception type.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求类
 */
public final class NetworkClient {

    /**
     * Stays null until the first getInstance call; after that every call returns this same object.
     */
    private static NetworkClient instance = null;

    /**
     * 获取单例
     *
     * @return 返回NetworkClient对象
     */
    public static final NetworkClient getInstance() {
        // The class lock covers both the null check and the creation, so two threads calling at
        // once cannot build two instances; every call takes the lock.
        synchronized (NetworkClient.class) {
            if (instance == null) {
                instance = new NetworkClient();
            }
            return instance;
        }
    }

    public SSLSocketFactory getSSLSocketFactory(Context context) throws IOException {
        com.huawei.hwid.core.util.log.Logger.info("NetworkClient", " getSSLSocketFactory HmsTrustManagerFactory",
                true);
        // Only these five checked exceptions are caught; each is logged by type and control then
        // falls through to the throw below.
        try {
            return SecureSSLSocketFactory.getInstance(context);
        } catch (NoSuchAlgorithmException e) {
            com.huawei.hwid.core.util.log.Logger.error("NetworkClient",
                    "exception in getSSLSocketFactory, NoSuchAlgorithmException", true);
        } catch (KeyManagementException e) {
            com.huawei.hwid.core.util.log.Logger.error("NetworkClient",
                    "exception in getSSLSocketFactory, KeyManagementException", true);
        } catch (KeyStoreException e) {
            com.huawei.hwid.core.util.log.Logger.error("NetworkClient",
                    "exception in getSSLSocketFactory, KeyStoreException", true);
        } catch (CertificateException e) {
            com.huawei.hwid.core.util.log.Logger.error("NetworkClient",
                    "exception in getSSLSocketFactory, CertificateException", true);
        } catch (IllegalAccessException e) {
            com.huawei.hwid.core.util.log.Logger.error("NetworkClient",
                    "exception in getSSLSocketFactory, IllegalAccessException", true);
        }
        // Reached only after one of the catches above, since success returns from inside the try;
        // the original exception is not attached as the cause.
        throw new IOException("getSSLSocketFactory");
    }

    /**
     * Create the X509TrustManager needed to initialize the
     * SSLSocketFactory/TrustManagerFactory。
     *
     * @param context 上下文
     * @return 返回TrustManagerFactory对象
     * @throws IOException socket异常
     */
    public X509TrustManager getX509TrustManager(Context context) throws IOException {
        com.huawei.hwid.core.util.log.Logger.info("NetworkClient", " getX509TrustManager SecureX509TrustManager",
                true);
        try {
            return new SecureX509TrustManager(context);
        } catch (Exception e) {
            com.huawei.hwid.core.util.log.Logger.error("NetworkClient", "Failed to new SecureX509TrustManager instance", true);
            // Unlike getSSLSocketFactory, any exception is caught here and kept as the cause of
            // the IOException.
            throw new IOException("Failed to get SecureX509TrustManager instance", e);
        }
    }

    /**
     * 获取HostnameVerifier
     *
     * @param hostname 域名
     * @return 返回HostnameVerifier对象
     */
    public HostnameVerifier getHostnameVerifier(String hostname) {
        com.huawei.hwid.core.util.log.Logger.info("NetworkClient", " getSafeIPHostnameVerifier SafeIPHostnameVerifier",
                true);
        // Each call returns the same shared verifier object from the library.
        return SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    }
}
