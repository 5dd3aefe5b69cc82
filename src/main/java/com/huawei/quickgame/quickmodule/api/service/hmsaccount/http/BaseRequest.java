/*
 * Runs one HTTP exchange for a RequestBean and reports the outcome on the ResponseBean it creates.
 * doRequest asks the request bean for the URL, method, content type and body, opens a connection
 * through getURLConnection and writes the body. On HTTP 200 it reads the reply with readStream and
 * hands it, with the headers named by the response bean, to parseResponse. Each path sets a return
 * code: 1 success, 2 non-200 status, 3 I/O failure, 10 no connection; timeouts stay at 15 seconds
 * because nothing here changes them.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.SslSettings;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.RequestBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class BaseRequest {
    private static final String TAG = "BaseRequest";

    private int connectTimeout = DEFALUT_CONNECTION_TIMEOUT;

    private int readTimeout = DEFALUT_READ_TIMEOUT;

    public static final String POST = "POST";

    public static final int DEFALUT_CONNECTION_TIMEOUT = 15 * 1000;

    public static final int DEFALUT_READ_TIMEOUT = 15 * 1000;

    public static final int RTN_CODE_SUC = 1;

    public static final int RTN_CODE_RES_CODE_NOT_200 = 2;

    public static final int RTN_CODE_IO_EXCEPTION = 3;

    public static final int RTN_CODE_OTHER_EXCEPTION = 10;

    @NonNull
    private <T extends ResponseBean> Map<String, String> getHeaders(T respBean, HttpURLConnection httpUC) {
        // Every requested key gets an entry, with a null value when the server omitted that
        // header.
        Map<String, String> headMap = new HashMap<String, String>(20);
        String[] headKeys = respBean.getHeaders();
        if (headKeys.length > 0) {
            for (String key : headKeys) {
                String headValue = httpUC.getHeaderField(key);
                headMap.put(key, headValue);
            }
        }
        return headMap;
    }

    /**
     * Returns null for a malformed URL or a non-HTTP scheme such as file:, which doRequest reports
     * as return code 10.
     */
    private HttpURLConnection getURLConnection(String url, String method, String contentType) {
        HttpURLConnection httpUrlConnection = null;
        URL urlObject;
        try {
            urlObject = new URL(url);
            URLConnection urlConnection = urlObject.openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                return null;
            }
            httpUrlConnection = (HttpURLConnection) urlConnection;
            if (urlConnection instanceof HttpsURLConnection) {
                // HTTPS connections get their socket settings from SslSettings.applySecureSocket
                // before any other request setup.
                SslSettings.applySecureSocket((HttpsURLConnection) urlConnection);
            }
            httpUrlConnection.setRequestMethod(method);
            httpUrlConnection.setDoInput(true);

            // Only POST enables output, and doRequest's getOutputStream needs it, so a non-empty
            // body sent with another method throws a ProtocolException and ends as return code 3.
            if (method.equalsIgnoreCase(POST)) {
                httpUrlConnection.setDoOutput(true);
            }
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setConnectTimeout(connectTimeout);
            httpUrlConnection.setReadTimeout(readTimeout);
            // Keep the connection alive to avoid reconnecting for each request
            httpUrlConnection.setRequestProperty("Connection", "keep-alive");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            if (contentType != null) {
                httpUrlConnection.setRequestProperty("Content-Type", contentType);
            }
        } catch (IOException io) {
        }
        return httpUrlConnection;
    }

    /**
     * Reads the whole stream and decodes it as UTF-8. A null stream gives "", a read failure gives null.
     */
    private String readStream(InputStream inputStream) {
        String readStr = "";
        if (inputStream == null) {
            return "";
        }
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            int len = -1;
            // Bytes are collected whole and decoded once, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            readStr = bos.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
        return readStr;
    }

    public <T extends ResponseBean> T doRequest(RequestBean<T> beanReq) {
        String url = beanReq.genUrl();

        T beanResp = beanReq.genResponseBean();
        String method = beanReq.getMethod();
        InputStream inputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            HttpURLConnection httpUrlConnection = getURLConnection(url, method, beanReq.genContentType());
            if (httpUrlConnection != null) {
                // The body can still be written after connect, up until getResponseCode is called.
                httpUrlConnection.connect();

                String param = beanReq.genBody();
                // A null or empty body skips writing entirely.
                if (!TextUtils.isEmpty(param)) {
                    dataOutputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
                    dataOutputStream.write(param.getBytes("UTF-8"));

                    dataOutputStream.flush();
                }
                int resCode = httpUrlConnection.getResponseCode();
                if (resCode == 200) {
                    inputStream = httpUrlConnection.getInputStream();
                    String response = "";
                    response = readStream(inputStream);
                    // A failed read becomes an IOException so it takes the return code 3 path; an
                    // empty body still counts as success.
                    if (response == null) {
                        throw new IOException("Failed to read response body");
                    }
                    beanResp.setRtnCode(RTN_CODE_SUC);
                    beanResp.setResponseCode(resCode);
                    // Headers are read after the body, and parseResponse receives only the ones
                    // listed by the response bean's getHeaders.
                    beanResp.parseResponse(response, getHeaders(beanResp, httpUrlConnection));
                } else {
                    // The body of a non-200 reply is neither read nor parsed, so the response bean
                    // keeps its defaults.
                    beanResp.setRtnCode(RTN_CODE_RES_CODE_NOT_200);
                    beanResp.setResponseCode(resCode);
                }
            } else {
                beanResp.setRtnCode(RTN_CODE_OTHER_EXCEPTION);
            }
        } catch (IOException e) {
            beanResp.setRtnCode(RTN_CODE_IO_EXCEPTION);
        } finally {
            // Closing happens in finally so both streams are released on success and failure
            // alike; the connection itself is not disconnected here.
            IoUtils5.closeQuietly(inputStream);
            IoUtils5.closeQuietly(dataOutputStream);
        }
        return beanResp;
    }
}
