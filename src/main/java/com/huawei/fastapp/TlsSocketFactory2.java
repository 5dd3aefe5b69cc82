/*
 * SSLSocketFactory whose sockets come from a TLS context set up with a trust manager from
 * SecureX509SingleInstance or SSFSecureX509SingleInstance and a random source from
 * EncryptUtil.genSecureRandom. There are two lazily built shared instances, one for each trust
 * manager kind, created under double-checked locking. Every createSocket path passes its socket to
 * configureSocket, which limits the protocols and removes cipher suites whose names contain a
 * disabled token. The static apiLevel, set through setApiLevel, is read each time a socket is
 * configured, so a change affects only sockets configured after it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.ssl.SSFSecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory2 extends SSLSocketFactory {
    public static final String PROTOCOL_TLS = "TLS";

    /**
     * These are matched as substrings of the upper-cased suite name, so DES also removes any suite
     * whose name contains 3DES_EDE.
     */
    public static final String[] DISABLED_CIPHER_SUITES = {"TEA", "SHA0", "MD2", "MD4", "RIPEMD", "aNULL",
        "eNULL", "NULL", "RC4", "DES", "DESX", "DES40", "RC2", "MD5", "ANON", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"};

    /**
     * Added to the disabled tokens only when apiLevel is 1200 or more;
     * TLS_RSA_WITH_AES_128_CBC_SHA matches both tokens.
     */
    public static final String[] REQUIRED_CIPHER_SUITES = {"TLS_RSA", "CBC"};

    /**
     * At apiLevel 1200 or above, TLSv1.1 is not enabled and the two extra tokens are disabled.
     */
    public static final int TLS_1_2_LEVEL = 1200;

    /**
     * Volatile so the double-checked locking in the getters publishes a fully built factory.
     */
    public static volatile TlsSocketFactory2 instance = null;
    public static volatile TlsSocketFactory2 sslInstance = null;
    /**
     * Created while the object is built; a missing TLS provider makes the constructor throw
     * NoSuchAlgorithmException.
     */
    public final SSLContext sslContext = SSLContext.getInstance(PROTOCOL_TLS);
    /**
     * Static, so every instance shares it; each filterCipherSuites call overwrites it, and
     * getDefaultCipherSuites returns a copy.
     */
    public static String[] enabledCipherSuites = null;
    /**
     * Starts at 0, below 1200, so until setApiLevel is called TLSv1.1 stays enabled and only the
     * base tokens are disabled.
     */
    public static int apiLevel = 0;

    public TlsSocketFactory2(Context context) throws IOException,
            NoSuchAlgorithmException,
            CertificateException,
            KeyStoreException,
            KeyManagementException,
            IllegalArgumentException {
        // Uses the non-SSF trust manager.
        this(context, false);
    }

    public TlsSocketFactory2(Context context, boolean isSSf) throws IOException,
            NoSuchAlgorithmException,
            CertificateException,
            KeyStoreException,
            KeyManagementException,
            IllegalArgumentException {
        // isSSf picks which of the two trust managers checks server certificates.
        X509TrustManager x509TrustManager = isSSf ? SSFSecureX509SingleInstance.getInstance(context) :
                SecureX509SingleInstance.getInstance(context);
        // The single trust manager given here decides which server certificates this context
        // accepts.
        sslContext.init(null, new X509TrustManager[] {x509TrustManager}, EncryptUtil.genSecureRandom());
    }

    public static TlsSocketFactory2 getInstance(Context context) throws IOException,
            NoSuchAlgorithmException,
            CertificateException,
            KeyStoreException,
            KeyManagementException,
            IllegalArgumentException {
        // Both getters lock on the class. The context from the first successful call builds the
        // instance and later contexts are ignored, while a constructor exception leaves the field
        // null so the next call tries again.
        if (instance == null) {
            synchronized (TlsSocketFactory2.class) {
                if (instance == null) {
                    instance = new TlsSocketFactory2(context);
                }
            }
        }
        return instance;
    }

    public static TlsSocketFactory2 getSslInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException,
            KeyStoreException,
            KeyManagementException,
            IllegalArgumentException {
        if (sslInstance == null) {
            synchronized (TlsSocketFactory2.class) {
                if (sslInstance == null) {
                    sslInstance = new TlsSocketFactory2(context, true);
                }
            }
        }
        return sslInstance;
    }

    /**
     * Returns a new list on each call: 16 tokens below level 1200 and 18 at or above it.
     */
    public static List<String> getDisabledCipherSuites() {
        List<String> disabledCipherSuites = new ArrayList<>(Arrays.asList(DISABLED_CIPHER_SUITES));
        if (apiLevel >= TLS_1_2_LEVEL) {
            disabledCipherSuites.addAll(Arrays.asList(REQUIRED_CIPHER_SUITES));
        }
        return disabledCipherSuites;
    }

    public static void filterCipherSuites(SSLSocket sslSocket) {
        // A null socket leaves enabledCipherSuites unchanged.
        if (sslSocket == null) {
            return;
        }
        // Starts from the suites the socket already enables, so filtering never turns a new suite
        // on.
        String[] socketCipherSuites = sslSocket.getEnabledCipherSuites();
        List<String> newAbleCipherSuites = new ArrayList<>();
        // Keep only the suites that contain none of the disabled tokens.
        for (String cipherSuite : socketCipherSuites) {
            String cipherSuiteTemp = cipherSuite;
            // A fixed locale keeps the matching independent of the device language, where the
            // Turkish rules would change how i is upper-cased.
            cipherSuiteTemp = cipherSuiteTemp.toUpperCase(Locale.US);
            boolean found = false;
            // The token list is rebuilt for each suite, and a suite is rejected at its first
            // matching token.
            for (String disableCipher : getDisabledCipherSuites()) {
                if (cipherSuiteTemp.contains(disableCipher)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The original name is kept rather than the upper-cased copy, because the socket
                // expects its own names.
                newAbleCipherSuites.add(cipherSuite);
            }
        }
        // If every suite matches a token, an empty array is stored and set on the socket.
        enabledCipherSuites = newAbleCipherSuites.toArray(new String[newAbleCipherSuites.size()]);
        sslSocket.setEnabledCipherSuites(enabledCipherSuites);
    }

    /**
     * Only sockets configured after this call see the new level; sockets that already exist keep
     * their settings.
     */
    public static void setApiLevel(int newApiLevel) {
        apiLevel = newApiLevel;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Empty until some socket has been filtered; after that it is a copy of the latest
        // filtered list, which may come from a socket of the other instance.
        if (enabledCipherSuites != null) {
            return enabledCipherSuites.clone();
        }
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Always reports an empty array.
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        // The host, address and local-address overloads all end here, so they all get the same
        // protocol and suite limits.
        Socket ssl = sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        // Connects through the address's textual form, which goes back through the host overload.
        return createSocket(inetAddress.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress,
        int localPort) throws IOException, UnknownHostException {
        // The local address and port are ignored, and the socket is made as in the two-argument
        // form.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress,
        int localPort) throws IOException {
        return createSocket(inetAddress.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        configureSocket(sslSocket);
        return sslSocket;
    }

    /**
     * For example, on Android Q with apiLevel 0 the list is TLSv1.2, TLSv1.3 and TLSv1.1, while
     * below Q with apiLevel 1200 it is only TLSv1.2.
     */
    public final void setEnabledProtocols(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return;
        }
        List<String> enabledProtocols = new ArrayList<>();
        enabledProtocols.add("TLSv1.2");
        // TLSv1.3 is added only from Android Q on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            enabledProtocols.add("TLSv1.3");
        }
        if (apiLevel < TLS_1_2_LEVEL) {
            enabledProtocols.add("TLSv1.1");
        }
        sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[0]));
    }

    public final void configureSocket(Socket socket) {
        // Non-SSL sockets are returned unchanged.
        if (socket == null || !(socket instanceof SSLSocket)) {
            return;
        }

        SSLSocket sslSocket = (SSLSocket) socket;
        setEnabledProtocols(sslSocket);
        filterCipherSuites(sslSocket);
    }
}
