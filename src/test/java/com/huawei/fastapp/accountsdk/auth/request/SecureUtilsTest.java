package com.huawei.fastapp.accountsdk.auth.request;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

/**
 * The socket factory of the account requests: a socket it layers over a connection has only the four ECDHE GCM
 * cipher suites enabled.
 */
public class SecureUtilsTest {
    @Test
    public void layeredSocketHasOnlyTheFourGcmSuites() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            Socket plain = new Socket(server.getInetAddress(), server.getLocalPort());
            SSLSocket ssl = (SSLSocket) SecureUtils.getSSLSocketFactory()
                .createSocket(plain, "localhost", server.getLocalPort(), true)) {
            assertEquals(new HashSet<>(Arrays.asList("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256")), new HashSet<>(Arrays.asList(ssl.getEnabledCipherSuites())));
        }
    }
}
