/*
 * Configures TLS for outgoing connections: the socket factory comes from TlsSocketFactory and the
 * hostname verifier is the browser-compatible one from SecureSSLSocketFactory. It can configure an
 * HttpsURLConnection or an OkHttp builder. applySsl and applySslToBuilder use the static
 * appContext, so setContext must be called before them.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SSFSecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

public class SslConfigHelper {
    public static final String TAG = "QuickGameSDKSSLSettings";
    public static Context appContext;

    public static void applySsl(HttpsURLConnection connection) {
        try {
            connection.setSSLSocketFactory(TlsSocketFactory.getSsfInstance(appContext));
            connection.setHostnameVerifier(SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        }
    }

    public static void applySslToBuilder(OkHttpClient.Builder builder) {
        applySslToBuilderWithContext(builder, appContext);
    }

    public static void applySslToBuilderWithContext(OkHttpClient.Builder builder, Context context) {
        try {
            // OkHttp takes the socket factory together with its X509 trust manager, both built
            // from the same context.
            builder.sslSocketFactory(TlsSocketFactory.getSsfInstance(context), SSFSecureX509SingleInstance.getInstance(context));
            builder.hostnameVerifier(SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
