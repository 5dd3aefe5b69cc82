/*
 * Supplies TLS settings for the HTTP client: a TLSv1.2 socket factory whose sockets enable only
 * four ECDHE GCM cipher suites, and an X509 trust manager taken from a library singleton. On
 * failure the trust manager getter, like the factory getter, logs the error and returns null.
 */
package com.huawei.fastapp.accountsdk.auth.request;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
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
     * Every socket the factory creates has only the four ECDHE GCM cipher suites enabled.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, SecureRandom.getInstanceStrong());
            sslSocketFactory = new CipherSuiteSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            FastLogUtils.i(TAG, "get sslSocketFactory exception: " + e.getMessage());
        }
        return sslSocketFactory;
    }

    public static X509TrustManager getX509TrustManager() {
        X509TrustManager xtm = null;
        try {
            // Any exception from the singleton is logged and leads to a null return.
            xtm = SecureX509SingleInstance.getInstance(ApplicationWrapper.e().c());
        } catch (Exception e) {
            FastLogUtils.i(TAG, "get xtm failed: " + e.getMessage());
        }
        return xtm;
    }

    /**
     * Hands out the sockets of the wrapped factory with only the ECDHE GCM cipher suites enabled.
     */
    private static final class CipherSuiteSocketFactory extends SSLSocketFactory {
        /**
         * SSLSocket.setEnabledCipherSuites throws IllegalArgumentException if the socket does not
         * support one of these names.
         */
        private static final String[] CIPHER_SUITES = {"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256"};

        private final SSLSocketFactory delegate;

        CipherSuiteSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * The cast assumes the delegate produces SSLSockets, as factories from SSLContext do.
         */
        private static Socket limit(Socket socket) {
            ((SSLSocket) socket).setEnabledCipherSuites(CIPHER_SUITES);
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // A copy is returned so callers cannot alter the shared array.
            return CIPHER_SUITES.clone();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            // Supported suites come unchanged from the delegate, so this list can name more suites
            // than the sockets enable.
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            // Every createSocket overload passes through limit, so no path hands out a socket with
            // the default suites.
            return limit(delegate.createSocket());
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an already connected socket and then applies the same limit.
            return limit(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return limit(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return limit(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return limit(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return limit(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
