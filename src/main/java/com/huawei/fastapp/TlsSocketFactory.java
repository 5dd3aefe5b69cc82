/*
 * SSLSocketFactory whose sockets come from an SSLContext built on one of two secure X509 trust
 * managers. After each socket is created, it is limited to TLS 1.1 or newer and weak cipher suites
 * are removed. Two lazily created shared instances exist, one for each trust manager, each guarded
 * by double-checked locking. Every createSocket overload ends in one of the two base overloads,
 * which create the socket through the context's factory and then call applySecurity. The suites
 * left by the most recently filtered socket are cached statically and returned as the defaults.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import com.huawei.secure.android.common.ssl.SSFSecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 安全的SocketFactory，提供最高等级的TLS协议链接.
 *
 */
public class TlsSocketFactory extends SSLSocketFactory {

    public static final String PROTOCOL_TLS = "TLS";

    /**
     * Matched as substrings of the upper-cased suite name; for example, TLS_RSA_WITH_RC4_128_SHA
     * contains RC4 and is dropped.
     */
    public static final String[] WEAK_CIPHER_SUITES = {"TEA", "SHA0", "MD2", "MD4", "RIPEMD", "aNULL", "eNULL", "RC4", "DES",
            "DESX", "DES40", "RC2", "MD5", "ANON", "NULL", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"};

    
    /**
     * Volatile so that the unlocked read in getInstance only ever sees a fully built instance.
     */
    public static volatile TlsSocketFactory instance = null;

    public static volatile TlsSocketFactory ssfInstance = null;

    /**
     * Shared by both instances and overwritten by every filtered socket; it stays null until the
     * first socket is filtered.
     */
    public static String[] enabledCipherSuites = null;

    /**
     * Created for each instance; an unknown protocol name would throw NoSuchAlgorithmException
     * during construction.
     */
    public final SSLContext sslContext = SSLContext.getInstance(PROTOCOL_TLS);

    public TlsSocketFactory(Context context) throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, KeyManagementException, IllegalArgumentException {
        this(context, false);
    }

    /**
     * 获取TlsSocketFactory实例.
     *
     * @param context 用于读取证书信息的Context
     * @return TlsSocketFactory实例
     * @throws IOException 证书操作相关异常
     * @throws NoSuchAlgorithmException 证书操作相关异常
     * @throws CertificateException 证书操作相关异常
     * @throws KeyStoreException 证书操作相关异常
     * @throws KeyManagementException 证书操作相关异常
     * @throws IllegalArgumentException 异常参数
     */
    public static TlsSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, KeyManagementException, IllegalArgumentException {
        // The unlocked check skips locking once the instance is set, and the second check inside
        // the lock stops two threads from each building one. Only the first caller's context is
        // ever used.
        if (instance == null) {
            synchronized (TlsSocketFactory.class) {
                if (instance == null) {
                    instance = new TlsSocketFactory(context);
                }
            }
        }
        return instance;
    }

    public static TlsSocketFactory getSsfInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, KeyManagementException, IllegalArgumentException {
        if (ssfInstance == null) {
            synchronized (TlsSocketFactory.class) {
                if (ssfInstance == null) {
                    ssfInstance = new TlsSocketFactory(context, true);
                }
            }
        }
        return ssfInstance;
    }

    public static void filterCipherSuites(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return;
        }
        // Starts from the suites the socket currently enables rather than all supported suites, so
        // filtering can only narrow the set.
        String[] supportSuits = sslSocket.getEnabledCipherSuites();
        List<String> listSuits = new ArrayList<String>();
        for (String t : supportSuits) {
            // Locale.US keeps upper-casing the same on every device locale, so the substring match
            // does not depend on language settings.
            String t1 = t.toUpperCase(Locale.US);
            boolean isWeakSuite = false;
            for (String weak : WEAK_CIPHER_SUITES) {
                if (t1.contains(weak)) {
                    isWeakSuite = true;
                    break;
                }
            }
            if (!isWeakSuite) {
                listSuits.add(t);
            }
        }
        String[] enabledSuits = listSuits.toArray(new String[listSuits.size()]);
        enabledCipherSuites = enabledSuits;
        sslSocket.setEnabledCipherSuites(enabledSuits);
    }

    public final void setTlsProtocols(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return;
        }
        // TLS 1.3 is added only on Android 10 (Q) and later; earlier versions get only 1.1 and
        // 1.2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sslSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2", "TLSv1.3"});
        } else {
            sslSocket.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
    }

    public final void applySecurity(Socket socket) {
        // Any socket that is not an SSLSocket is returned untouched.
        if ((socket != null) && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket) socket;
            setTlsProtocols(sslSocket);
            filterCipherSuites(sslSocket);
        }
    }

    /**
     * Creates the factory on top of the secure X509 trust manager.
     *
     * @param context context used to load the certificates.
     * @param isSSF whether the SSF trust manager is used.
     */
    public TlsSocketFactory(Context context, boolean isSSF) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, KeyManagementException, IllegalArgumentException {
        SecureX509TrustManager trustManager = null;
        // isSSF decides which singleton trust manager backs this context.
        if (isSSF) {
            trustManager = SSFSecureX509SingleInstance.getInstance(context);
        } else {
            trustManager = SecureX509SingleInstance.getInstance(context);
        }
        // From Android 8 (O), a strong SecureRandom seeds the context; earlier versions pass null,
        // which lets the provider choose its default source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sslContext.init(null, new X509TrustManager[]{trustManager}, SecureRandom.getInstanceStrong());
        } else {
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns a copy, so callers cannot change the shared array; the result is empty until
        // some socket has been filtered.
        return enabledCipherSuites == null ? new String[0] : enabledCipherSuites.clone();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        Socket socket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        applySecurity(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = sslContext.getSocketFactory().createSocket(host, port);
        applySecurity(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        // The local address and port are not used; the socket is made exactly as
        // createSocket(host, port) makes it.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // Passes the IP literal from getHostAddress as the host string.
        return createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        // Like the overload above, it ignores the local binding and connects by the IP literal.
        return createSocket(address.getHostAddress(), port);
    }
}
