/*
 * Hands a WebView SSL error to WebViewSSLCheck.checkServerCertificateNew with the application
 * context; if that throws any Exception, the handler is cancelled so the load does not proceed.
 */
package com.huawei.fastapp;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.huawei.secure.android.common.ssl.WebViewSSLCheck;

public class SslErrorHelper {

    public static void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            WebViewSSLCheck.checkServerCertificateNew(handler, error, view.getContext().getApplicationContext());
        } catch (Exception e) {
            handler.cancel();
        }
    }

}
