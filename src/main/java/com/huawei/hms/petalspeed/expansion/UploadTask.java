/*
 * Runs an upload throughput test. uploadFile builds a one-off HTTP client from the JSON parameters
 * (url, method, timeout, header) and sends a chunked octet-stream body whose writer repeats the
 * same payload until isCancelled is set. The result goes back through the InvokeCallback. The
 * volatile isCancelled flag and submit field are shared with cancel(), which another thread calls
 * to end both the body writer and the blocking execute().
 */
package com.huawei.hms.petalspeed.expansion;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.InvokeCallback;
import com.huawei.fastapp.Result;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.petalspeed.speedtest.common.http.HttpSSLSocketFactoryHelper;
import com.taobao.weex.annotation.JSMethod;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.CancelledKeyException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UploadTask {
    public static final String KEY_URL = "url";

    public static final String KEY_HEADER = "header";

    public static final String KEY_TIMEOUT = "timeout";

    public static final String KEY_METHOD = "method";

    /**
     * Timeouts at or below this value are replaced by DEFAULT_TIME_OUT, not clamped to it.
     */
    public static final int DEFAULT_TIME_OUT_MIN_LIMIT = 200;

    public static final int BUFFER_SIZE = 512;

    /**
     * Volatile because cancel() writes it on one thread while the body writer loop reads it on the
     * network thread.
     */
    public volatile boolean isCancelled;

    /**
     * Holds the in-flight call so cancel() can reach it from another thread; it is null until the
     * first upload gets past the early-cancel check.
     */
    public volatile Submit<ResponseBody> submit;

    public static final String TAG = "UploadTask";

    public static final int DEFAULT_TIME_OUT = 2000;

    /**
     * The flag is always set, and the submit is cancelled when one exists. Cancelling the submit
     * plus setting the flag ends both the blocked execute() and the body writer loop.
     */
    public void cancel() {
        isCancelled = true;
        Submit<ResponseBody> current = submit;
        if (current != null) {
            current.cancel();
        }
    }

    @JSMethod(uiThread = false, promise = false)
    public void uploadFile(Object param, InvokeCallback callback) {
        // Resetting here lets a cancel from an earlier upload not stop this one; a cancel() made
        // before this call is therefore lost.
        isCancelled = false;
        if (!(param instanceof JSONObject)) {
            onFailCallback(callback, "Parse upload params failed.");
            return;
        }
        JSONObject jsonObject = (JSONObject) param;
        // A missing key becomes "", so it fails the check below like an empty value.
        String url = jsonObject.containsKey(KEY_URL) ? jsonObject.getString(KEY_URL) : "";
        // The trimmed check also rejects a whitespace-only url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            onFailCallback(callback, "url request parameters are required");
            return;
        }
        String method =
            jsonObject.containsKey(KEY_METHOD) ? jsonObject.getString(KEY_METHOD) : "POST";
        int timeout = getTimeout(jsonObject);
        JSONObject headerObj = getHeader(jsonObject);
        // A new client is built per call, with the same timeout for connect, read and write, and
        // with no retry, so a failed connect is reported at once.
        HttpClient httpClient = new HttpClient.Builder().writeTimeout(timeout)
            .connectTimeout(timeout)
            .readTimeout(timeout)
            .retryTimeOnConnectionFailure(0)
            .sslSocketFactory(HttpSSLSocketFactoryHelper.getInstance().getSslSocketFactory(),
                HttpSSLSocketFactoryHelper.getInstance().getTrustManager())
            .hostnameVerifier(HttpSSLSocketFactoryHelper.getInstance().getHostnameVerifier())
            .addInterceptor(new Interceptor() {
                @Override
                public Response<ResponseBody> intercept(Chain chain) throws IOException {
                    Request originRequest = chain.request();
                    // Fixed headers are added to every request from this client, alongside the
                    // caller's headers set on the builder below.
                    Request modifiedRequest = originRequest.newBuilder()
                        .addHeader("accept", "*/*")
                        .addHeader("connection", "Keep-Alive")
                        .addHeader("Charset", "UTF-8")
                        .addHeader("User-Agent", "AndroidSpeedTest")
                        .addHeader("Content-Type", "application/octet-stream")
                        .addHeader("Transfer-Encoding", "chunked")
                        .build();
                    return chain.proceed(modifiedRequest);
                }
            })
            .build();
        Request.Builder builder = httpClient.newRequest().url(url).method(method);

        for (String key : headerObj.keySet()) {
            // Entries with a null key or a null value are skipped, and other values are turned
            // into text by getString.
            if (null != key && null != headerObj.get(key)) {
                builder.addHeader(key, headerObj.getString(key));
            }
        }
        builder.requestBody(new RequestBody() {
            @Override
            public String contentType() {
                return "application/octet-stream";
            }

            @Override
            public void writeTo(OutputStream output) throws IOException {
                DataOutputStream outputStream = null;
                try {
                    outputStream = new DataOutputStream(output);
                    // The buffer is left all zero, so the payload content has no meaning; only its
                    // size matters.
                    byte[] sourceByte = new byte[BUFFER_SIZE];
                    // The payload is built once: the size text "512", the separator text, 512
                    // U+0000 characters from decoding the zero bytes, then the separator again.
                    String length = BUFFER_SIZE + "\\r\\n";
                    length += new String(sourceByte, StandardCharsets.UTF_8) + "\\r\\n";
                    // Keep writing until the upload is cancelled
                    while (!isCancelled) {
                        // writeUTF adds a two-byte length prefix and encodes each U+0000 as two
                        // bytes, so each pass sends 2 + 3 + 4 + 1024 + 4 = 1037 bytes.
                        outputStream.writeUTF(length);
                    }
                    // This terminator is written only after the loop ends, which happens once
                    // cancel() sets the flag.
                    outputStream.writeUTF("0\\r\\n\\r\\n");
                    outputStream.flush();
                } catch (IOException ioException) {
                    Log.w(TAG, "writeTo ioException.", ioException);
                    // The error is rethrown so the HTTP client sees the body failure; finally
                    // still closes the stream, which also closes the client's output.
                    throw ioException;
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        });
        // isCancelled is reset when each upload starts, so this returns early only if cancel()
        // ran during this call.
        if (isCancelled) {
            return;
        }
        // Stored in the field before execute() so cancel() can abort it. A cancel that lands
        // between the check above and this line still sets the flag, so the writer loop exits at
        // once.
        submit = httpClient.newSubmit(builder.build());
        Response<ResponseBody> responses = null;

        try {
            // Blocks this thread (the method is not run on the UI thread) until the call ends, or
            // until cancel() aborts it.
            responses = submit.execute();
            callback.invoke(Result.builder().success());
        } catch (IOException e) {
            Log.i(TAG, "download exception: " + e);
            callback.invoke(Result.builder().fail());
            // Sets the flag and cancels the submit so a body writer that is still running stops.
            cancel();
        } finally {
            releaseConnection(responses);
        }
    }

    /**
     * Returns the caller's own header object, or an empty one if the key is missing, maps to null,
     * or getJSONObject throws because the value is not an object.
     */
    private JSONObject getHeader(JSONObject param) {
        JSONObject headerObj = new JSONObject();
        try {
            if (param != null && param.containsKey(KEY_HEADER)) {
                JSONObject value = param.getJSONObject(KEY_HEADER);
                if (value != null) {
                    headerObj = value;
                }
            }
        } catch (Exception e) {
            // ignore if failed
        }
        return headerObj;
    }

    /**
     * Example: 150 or 200 become 2000, 201 stays 201, and a missing key or an unparsable value
     * gives 2000.
     */
    private int getTimeout(JSONObject param) {
        int timeout = DEFAULT_TIME_OUT;
        if (param.containsKey(KEY_TIMEOUT)) {
            try {
                timeout = param.getIntValue(KEY_TIMEOUT);
            } catch (JSONException ignored) {
                timeout = DEFAULT_TIME_OUT;
            }

            if (timeout <= DEFAULT_TIME_OUT_MIN_LIMIT) {
                timeout = DEFAULT_TIME_OUT;
            }
        }
        return timeout;
    }

    /**
     * Failures are reported with code 202 and a one-entry map under "errMsg"; nothing is sent when
     * callback is null.
     */
    private void onFailCallback(InvokeCallback callback, String errorMsg) {
        if (callback != null) {
            Map<String, Object> serviceRes = new HashMap<>(1);
            serviceRes.put("errMsg", errorMsg);
            callback.invoke(Result.builder().fail(serviceRes, 202));
        }
    }

    /**
     * Close failures are only logged, so this finally step never replaces the result already sent
     * to the callback.
     */
    private void releaseConnection(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | CancelledKeyException ioException) {
                Log.w(TAG, "releaseConnection IOException: " + ioException.getMessage());
            }
        }
    }
}
