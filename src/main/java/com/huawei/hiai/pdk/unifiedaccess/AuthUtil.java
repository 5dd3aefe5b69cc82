/*
 * Sends HTTPS requests through one shared OkHttp client configured with an SSL socket factory and
 * X509 trust manager built from the context, a strict hostname verifier and short timeouts.
 * getInstance builds the singleton, and the constructor stores the client in a static field, so
 * every instance uses the same client. post with a JSON string wraps it as a multipart form part
 * and delegates to the RequestBody overload, which attaches headers from a map. Both get and post
 * block until the response arrives.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AuthUtil {
    public static final String TAG = "AuthUtil";

    /**
     * Static and reassigned by every constructor run; it stays null if the first build throws,
     * which makes getInstance try again on its next call.
     */
    public static OkHttpClient sOkHttpClient;

    public static final long DEFAULT_TIME_OUT = 2000L;

    public static final long DEFAULT_CONNECTION_TIME_OUT = 500L;

    public static final long DEFAULT_WRITE_TIME_OUT = 2000L;

    public static final int MAX_CONNECTIONPOOL_NUM = 5;

    public static final int ALIVE_TIME = 5;

    public static volatile AuthUtil instance;

    public AuthUtil(Context context) {
        try {
            SecureSSLSocketFactory secureSslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager secureX509TrustManager = new SecureX509TrustManager(context);
            // Connect timeout is 500 ms, read and write are 2000 ms each, and the pool keeps at
            // most 5 idle connections for 5 seconds, matching the constants above.
            sOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(secureSslSocketFactory, secureX509TrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .connectTimeout(DEFAULT_CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(5, 5L, TimeUnit.SECONDS))
                    .eventListener(new NetworkMeterEventListener()).build();
        } catch (IOException e) {
            // Each failure is only logged, so the instance is still created while the client stays
            // unset.
            HiAILog.e(TAG, "IOException!");
        } catch (NoSuchAlgorithmException e) {
            HiAILog.e(TAG, "NoSuchAlgorithmException!");
        } catch (CertificateException e) {
            HiAILog.e(TAG, "CertificateException!");
        } catch (KeyStoreException e) {
            HiAILog.e(TAG, "KeyStoreException!");
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "IllegalAccessException!");
        } catch (KeyManagementException e) {
            HiAILog.e(TAG, "KeyManagementException!");
        }
    }

    /**
     * Double-checked locking. Because instance is volatile, other threads see a fully built
     * object. Only the context from the call that builds the client is used.
     */
    public static AuthUtil getInstance(Context context) {
        // Checking sOkHttpClient as well makes a failed build retryable instead of keeping an
        // instance without a client.
        if (instance == null || sOkHttpClient == null)
            synchronized (AuthUtil.class) {
                if (instance == null || sOkHttpClient == null)
                    instance = new AuthUtil(context);
            }
        return instance;
    }

    public Response get(String url) throws IOException {
        HiAILog.d(TAG, "pre connect before access");
        Request request = new Request.Builder().url(url).get().build();
        // execute runs synchronously on the calling thread; the caller owns the returned Response
        // and must close it to free the pooled connection.
        return sOkHttpClient.newCall(request).execute();
    }

    public Response post(String url, String postBody, Map<String, String> mapHeader, String beginCallRuleLog) throws IOException {
        RequestBody authJsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), postBody);
        HiAILog.d(TAG, beginCallRuleLog);
        // This boundary must match the boundary in the content-type header values that the header
        // classes emit.
        MultipartBody.Builder requestBodyBuilder = (new MultipartBody.Builder("hivoice-boundary")).setType(MultipartBody.FORM);
        // The JSON body becomes a single form-data part named json.
        requestBodyBuilder.addPart(Headers.of(new String[]{"Content-Disposition", "form-data; name=\"json\""}), authJsonBody);
        MultipartBody body = requestBodyBuilder.build();
        return post(url, (RequestBody) body, mapHeader);
    }

    public Response post(String url, RequestBody postBody, Map<String, String> mapHeader) throws IOException {
        HiAILog.i(TAG, "post body");
        Request.Builder builderRequest = new Request.Builder().url(url);
        // Headers are added in the map's iteration order; a name or value that OkHttp rejects is
        // logged and skipped, so the remaining headers and the request still go out.
        for (Map.Entry<String, String> entryHeader : mapHeader.entrySet()) {
            try {
                builderRequest.addHeader(entryHeader.getKey(), entryHeader.getValue());
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "post IllegalArgumentException occurs");
            }
        }
        Request request = builderRequest.post(postBody).build();
        // Non-2xx statuses come back as a normal Response; only transport failures throw
        // IOException.
        Response response = sOkHttpClient.newCall(request).execute();
        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }
}
