/*
 * Configures TLS for outgoing HTTPS, either on an HttpsURLConnection or on an OkHttp builder.
 * applySecureSocket and applySecureSsl use SecureSSLSocketFactoryNew seeded with a fresh secure
 * random. applyFallbackSocket and applySsl use TlsSocketFactory, and the OkHttp variant also
 * passes an X509 trust manager. Each configuring method sets the browser-compatible hostname
 * verifier after the socket factory. The static application must be set through setApplication
 * before any method that reads it. Exceptions are caught, leaving the connection or builder as it
 * was before the step that failed.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.ssl.SSFSecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SslSettings {
    public final static String TAG = "FastSDKSSLSettings";
    /**
     * Context for every method except applySsl, which takes its own; null until setApplication
     * runs.
     */
    public static Application application;

    public static void applySecureSocket(HttpsURLConnection connection) {
        try {
            SSLSocketFactory sslSocketFactory = SecureSSLSocketFactoryNew.getInstance(application,
                EncryptUtil.genSecureRandom());
            connection.setSSLSocketFactory(sslSocketFactory);
            HostnameVerifier verifier = SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            connection.setHostnameVerifier(verifier);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void applyFallbackSocket(HttpsURLConnection connection) {
        try {
            SSLSocketFactory sslSocketFactory = TlsSocketFactory.getSsfInstance(application);
            connection.setSSLSocketFactory(sslSocketFactory);
            HostnameVerifier verifier = SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            connection.setHostnameVerifier(verifier);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void applyDefaultSsl(OkHttpClient.Builder builderWithoutCookies) {
        // Same as applySsl, using the stored application as the context.
        applySsl(builderWithoutCookies, application);
    }

    public static void applySsl(OkHttpClient.Builder builderWithoutCookies, Context context) {
        try {
            SSLSocketFactory sslSocketFactory = TlsSocketFactory.getSsfInstance(context);
            X509TrustManager trustManager = SSFSecureX509SingleInstance.getInstance(context);
            // The two-argument form hands OkHttp the trust manager explicitly along with the
            // factory.
            builderWithoutCookies.sslSocketFactory(sslSocketFactory, trustManager);
            HostnameVerifier verifier = SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            builderWithoutCookies.hostnameVerifier(verifier);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Unlike applySsl, only the socket factory is passed to the builder, with no separate trust
     * manager.
     */
    public static void applySecureSsl(OkHttpClient.Builder builder) {
        try {
            SSLSocketFactory sslSocketFactory = SecureSSLSocketFactoryNew.getInstance(application,
                EncryptUtil.genSecureRandom());
            builder.sslSocketFactory(sslSocketFactory);
            HostnameVerifier verifier = SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            builder.hostnameVerifier(verifier);
        } catch (Exception e) {
            new StringBuilder().append("initSelfSSLSocket failed:.").append(e.getMessage());
        }
    }

    /**
     * Must run before the socket helpers that read the static application.
     */
    public static void setApplication(Application application) {
        SslSettings.application = application;
    }
}
