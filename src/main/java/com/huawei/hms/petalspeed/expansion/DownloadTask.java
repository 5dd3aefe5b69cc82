/*
 * Runs a download throughput request described by a JSON parameter object from the script bridge.
 * downloadFile checks the URL, derives the method, timeout and headers, and builds a one-off
 * HttpClient. It then executes the request on the calling thread and reads the body in 512-byte
 * chunks, discarding the bytes until end of stream or until cancel() sets the shared volatile flag
 * from another thread. cancel() depends on the submit field that downloadFile stores, so it has an
 * effect only after a request has been submitted. Outcomes go back through the InvokeCallback.
 */
package com.huawei.hms.petalspeed.expansion;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CallbackResult;
import com.huawei.fastapp.InvokeCallback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.petalspeed.speedtest.common.http.HttpSSLSocketFactoryHelper;
import com.taobao.weex.annotation.JSMethod;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.CancelledKeyException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadTask {
    public static final int DEFAULT_TIME_OUT = 2000;
    public static final int DEFAULT_TIME_OUT_MIN_LIMIT = 200;
    public static final String KEY_HEADER = "header";
    public static final String KEY_METHOD = "method";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_URL = "url";
    public static final String TAG = "DownloadTask";
    /**
     * Volatile because cancel() can run on another thread while downloadFile is in its read loop;
     * nothing in this class clears it, so once set, every later downloadFile call on this instance
     * skips the request.
     */
    public volatile boolean isCancelled;
    /**
     * Most recently submitted call, kept so cancel() can abort it; it stays assigned after the
     * download ends.
     */
    public Submit<ResponseBody> submit;

    /**
     * Returns the nested "header" object when present; a null argument, a missing key or a value
     * getJSONObject cannot convert all give a new empty object.
     */
    private JSONObject getHeader(JSONObject paramsObj) {
        JSONObject header = new JSONObject();
        if (paramsObj != null) {
            try {
                if (paramsObj.containsKey("header")) {
                    return paramsObj.getJSONObject("header");
                }
                return header;
            } catch (Exception e) {
                return header;
            }
        }
        return header;
    }

    /**
     * Keeps 2000 ms when "timeout" is absent or unparsable, and replaces any value at or below 200
     * with 2000, so 150 and 200 both give 2000 while 201 stays 201; the argument must be non-null.
     */
    private int getTimeout(JSONObject paramsObj) {
        int timeout = 2000;
        if (paramsObj.containsKey("timeout")) {
            try {
                timeout = paramsObj.getIntValue("timeout");
            } catch (JSONException e) {
            }
        }
        if (timeout <= 200) {
            return 2000;
        }
        return timeout;
    }

    /**
     * Puts the message under "errMsg" and reports failure with code 202; with a null callback
     * nothing is sent.
     */
    private void onFailCallback(InvokeCallback callback, String errMsg) {
        if (callback != null) {
            Map<String, String> params = new HashMap<>();
            params.put("errMsg", errMsg);
            callback.invoke(CallbackResult.getInstance().fail(params, 202));
        }
    }

    /**
     * IOException and CancelledKeyException from close are only logged, so they do not replace the
     * outcome already sent to the callback.
     */
    private void releaseConnection(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | CancelledKeyException e) {
                Log.w(TAG, "releaseConnection IOException: " + e.getMessage());
            }
        }
    }

    private boolean checkURL(String url) {
        if (TextUtils.isEmpty(url) || url.trim().isEmpty()) {
            return false;
        }
        return url.trim().toLowerCase(Locale.US).startsWith("http://") || url.trim().toLowerCase(Locale.US).startsWith("https://");
    }

    /**
     * Before downloadFile has stored a submit this does nothing and leaves the flag false.
     */
    public void cancel() {
        Submit<ResponseBody> submit = this.submit;
        if (submit != null) {
            submit.cancel();
            this.isCancelled = true;
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public void downloadFile(Object object, final InvokeCallback downloadCallback) {
        if (object instanceof JSONObject) {
            JSONObject paramsObj = (JSONObject) object;
            // A missing url becomes "", which checkURL rejects.
            String url = paramsObj.containsKey("url") ? paramsObj.getString("url") : "";
            if (!checkURL(url)) {
                onFailCallback(downloadCallback, "url request parameters are required");
                Log.i(TAG, "url request parameters are required");
                return;
            }
            String method = paramsObj.containsKey("method") ? paramsObj.getString("method") : "GET";
            int timeout = getTimeout(paramsObj);
            Log.i(TAG, "timeout is " + timeout);
            JSONObject header = getHeader(paramsObj);
            // Connect, read and write share the one timeout, and a failed connection is not
            // retried.
            HttpClient client = new HttpClient.Builder().writeTimeout(timeout).connectTimeout(timeout).readTimeout(timeout).retryTimeOnConnectionFailure(0).sslSocketFactory(HttpSSLSocketFactoryHelper.getInstance().getSslSocketFactory(), HttpSSLSocketFactoryHelper.getInstance().getTrustManager()).hostnameVerifier(HttpSSLSocketFactoryHelper.getInstance().getHostnameVerifier()).build();
            Request.Builder builder = client.newRequest().url(url).method(method);
            // Entries with a null key or null value are skipped; other values are sent as their
            // string form.
            for (String key : header.keySet()) {
                if (!(key == null || header.get(key) == null)) {
                    builder.addHeader(key, header.getString(key));
                }
            }
            Response response = null;
            // If the flag is already set, no request is made and the callback is never invoked.
            if (!this.isCancelled) {
                try {
                    this.submit = client.newSubmit(builder.build());
                    response = this.submit.execute();
                    // Success is sent as soon as execute returns, before the status is checked, so
                    // a non-OK response still reports success and a later read error adds a fail
                    // call.
                    downloadCallback.invoke(CallbackResult.getInstance().success());
                    if (response != null && response.isOK()) {
                        InputStream ins = ((ResponseBody) response.getBody()).getInputStream();
                        Log.i(TAG, "get Input Stream");
                        byte[] buff = new byte[512];
                        // The loop ends either at end of stream, returning through the finally
                        // block, or when isCancelled is seen between reads.
                        do {
                            if (ins.read(buff) == -1) {
                                // End of stream reached
                                return;
                            }
                        } while (!this.isCancelled);
                        Log.i(TAG, "download speed test cancelled.");
                    }
                } catch (IOException | CancelledKeyException ioException) {
                    downloadCallback.invoke(CallbackResult.getInstance().fail());
                    // Because submit is set by now, this also sets isCancelled, so this instance
                    // skips later requests.
                    cancel();
                    Log.i(TAG, "download exception: " + ioException);
                } finally {
                    Log.i(TAG, "releaseConnection");
                    // Runs on every path after the cancellation check, including the early return
                    // at end of stream; a null response is skipped.
                    releaseConnection(response);
                }
            }
        } else {
            onFailCallback(downloadCallback, "Parse upload params failed.");
            Log.e(TAG, "object is not instanceof JSONObject");
        }
    }
}
