/*
 * Sends form-encoded POST requests to the card store through an OkHttpClient. The constructor gets
 * that client from OkHttpClientFactory, which builds it on first use with 10 s timeouts, an
 * Ipv6PreferringDns resolver and a custom TLS setup, and keeps it in a static field reused by
 * every later instance. Each post builds a form body from the given map, sets the User-Agent
 * header from UserAgents and runs the call synchronously. The User-Agent text is also built once
 * and cached for the process.
 */
package com.huawei.fastsdk.quickcard.network;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import androidx.annotation.NonNull;

import com.huawei.fastapp.Ipv6PreferringDns;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * QuickStoreServer manages all requests to QuickCard Store
 *
 */
public class QuickStoreServer {
    public static final String USER_AGENT_HEADER = "User-Agent";

    public OkHttpClient httpClient;

    /**
     * This constructor OkHttpClient
     *
     * @param context Android context
     */
    public QuickStoreServer(Context context) {
        // A throwaway factory is created only to reach getOrCreateClient; the client it returns is
        // the static shared one once built.
        this.httpClient = OkHttpClientFactory.getClient(new OkHttpClientFactory(), context);
    }

    /**
     * get user agent
     *
     * @return agent string
     */
    public static String getUserAgent() {
        return UserAgents.getUserAgentString();
    }

    /**
     * The call runs on the calling thread through Call.execute, so it must not run on the Android
     * main thread, and the caller must close the returned Response.
     */
    public Response post(@NonNull String url, @NonNull Map<String, String> params)
        throws IOException {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addEncoded treats keys and values as already percent-encoded, so existing %XX
            // sequences are kept rather than escaped again.
            formBodyBuilder.addEncoded(entry.getKey(), entry.getValue());
        }
        Request.Builder reqBuilder = new Request.Builder().url(url);
        // Removing first guarantees a single User-Agent header, since addHeader appends rather
        // than replaces.
        reqBuilder.removeHeader(USER_AGENT_HEADER);
        reqBuilder.addHeader(USER_AGENT_HEADER, getUserAgent());
        RequestBody body = formBodyBuilder.build();
        Request requestBody = reqBuilder.post(body).build();
        Call call = httpClient.newCall(requestBody);
        return call.execute();
    }

    /**
     * User-Agent part, format is "A||B||C||D", which A to D are like below
     * A-->product name
     * B-->QuickCard version name
     * C-->device brand
     * D-->device model
     */
    public static class UserAgents {
        public static final String SEPARATOR = "||";

        public static final String PRODUCT_NAME = "QuickCard";

        public static volatile String cachedUserAgent = null;

        public static String getDeviceBrand() {
            // Falls back to "other" when the ro.product.brand property is unset.
            return SystemProperties.get("ro.product.brand", "other");
        }

        public static String getUserAgentString() {
            if (cachedUserAgent == null) {
                cachedUserAgent = PRODUCT_NAME + SEPARATOR
                    + "15.0.1.303" + SEPARATOR
                    + getDeviceBrand() + SEPARATOR
                    + Build.MODEL;
            }
            return cachedUserAgent;
        }
    }

    /**
     * Okhttp create factory
     */
    public static class OkHttpClientFactory {
        public static final long READ_TIMEOUT_MS = 10_000L;
        public static final long WRITE_TIMEOUT_MS = 10_000L;

        public static final String LOG_TAG = "StoreOkHttpClient";

        public static volatile OkHttpClient sharedClient;

        public static OkHttpClient getClient(OkHttpClientFactory factory, Context context) {
            return factory.getOrCreateClient(context);
        }

        public final OkHttpClient.Builder createBuilder() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The connect timeout reuses READ_TIMEOUT_MS, so connect, read and write are all 10
            // 000 ms.
            builder.writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .connectTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .dns(new Ipv6PreferringDns());
            return builder;
        }

        public final void configureSsl(Context context, OkHttpClient.Builder builder) {
            try {
                // The strict hostname verifier is set only after both the socket factory and trust
                // manager are obtained; an exception from either leaves all three at builder
                // defaults.
                builder.sslSocketFactory(SecureSSLSocketFactoryNew.getInstance(context, EncryptUtil.genSecureRandom()),
                        SecureX509SingleInstance.getInstance(context))
                        .hostnameVerifier(new StrictHostnameVerifier());
            } catch (Exception exp) {
                // Falls back to the default TLS configuration.
            }
        }

        public final OkHttpClient getOrCreateClient(Context context) {
            // Built only while the static field is null; later calls return the stored client.
            if (sharedClient == null) {
                OkHttpClient.Builder builder = createBuilder();
                configureSsl(context.getApplicationContext(), builder);
                sharedClient = builder.build();
            }
            return sharedClient;
        }
    }
}
