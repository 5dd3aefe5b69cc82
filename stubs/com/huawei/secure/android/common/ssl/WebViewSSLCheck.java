// Stand-in for the secure SDK's WebView SSL check: the certificate of an SSL error is checked against the device's
// trusted CAs; the page loads on only when that check passes, otherwise the request is cancelled.
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class WebViewSSLCheck {
    private WebViewSSLCheck() {
    }

    public static void checkServerCertificateNew(SslErrorHandler handler, SslError error, Context context) {
        if (handler == null) {
            return;
        }
        if (error != null && isTrusted(error.getCertificate())) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    /**
     * The same check, answered through the callback (which decides what the handler does).
     */
    public static void checkServerCertificateNew(SslErrorHandler handler, SslError error, String url, Context context,
        WebViewSSLCheckThread.Callback callback) {
        if (callback == null) {
            checkServerCertificateNew(handler, error, context);
        } else if (error != null && isTrusted(error.getCertificate())) {
            callback.onProceed(context, url);
        } else {
            callback.onCancel(context, url);
        }
    }

    private static boolean isTrusted(SslCertificate certificate) {
        if (certificate == null || Build.VERSION.SDK_INT < 29) {
            return false;
        }
        X509Certificate x509 = certificate.getX509Certificate();
        if (x509 == null) {
            return false;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(new X509Certificate[] {x509},
                        x509.getPublicKey().getAlgorithm());
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
