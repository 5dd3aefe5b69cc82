/*
 * Builds headers and a body for five POST variants and hands them to HttpUtil.postBytes; the
 * variants differ in content type, encoding and whether the body is gzip-compressed here. Each
 * sets Connection to Keep-Alive, User-Agent to dataCenterSign and X-Traffic-Retry to retryMode.
 * The methods are static and share no state.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.fastapp.GzipUtils;
import com.huawei.fastapp.HttpUtil;
import com.huawei.fastapp.StringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PostUtil {
    private static final String TAG = "PostUtil";

    /**
     * The caller picks the content type; the body is the UTF-8 bytes of data, compressed only for
     * the gzip type, and Accept is json, widened to protobuf when needAcceptPb is set.
     */
    public static HttpUtil.HttpResult doPostInJson(HttpUtil http, String url, String host, String data,
                                                   String dataCenterSign, String contentType, boolean needAcceptPb,
                                                   RequestBean request, String retryMode) throws IOException {
        Map<String, String> header = new HashMap<>();

        // The interface and context headers are added only when the request is a BaseRequestBean
        // that asks for the application/json content type.
        if (request instanceof BaseRequestBean && request.isUseContentTypeApplicationJson()) {
            BaseRequestBean baseRequestBean = (BaseRequestBean) request;
            header.put("Request-Interface", baseRequestBean.getMethod_());
            header.put("Request-Head-Context", baseRequestBean.getContextMap());
        }

        header.put("Content-Type", contentType);
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", dataCenterSign);
        // Here Host is sent only when non-empty, while the protostuff and protobuf methods put it
        // unconditionally.
        if (!StringUtils.isEmpty(host)) {
            header.put("Host", host);
        }
        byte[] content = data.getBytes(StandardCharsets.UTF_8);

        // Exact, case-sensitive match; any other content type sends the raw UTF-8 bytes with no
        // Content-Encoding.
        if ("application/x-gzip".equals(contentType)) {
            header.put("Content-Encoding", "gzip");
            content = GzipUtils.compress(content);
        }
        header.put("Accept", "application/json");

        if (needAcceptPb) {
            // Yields the header value "application/json, application/x-protobuf".
            header.put("Accept", header.get("Accept") + ", application/x-protobuf");
        }
        header.put("X-Traffic-Retry", retryMode);

        return http.postBytes(url, content, contentType, header);
    }

    /**
     * Always gzips the JSON text and sends a fixed Accept list, with no switch for protobuf.
     */
    public static HttpUtil.HttpResult doPostInJsonAndProtobuf(HttpUtil http, String url, String host, String data,
                                                              String dataCenterSign, String retryMode) throws IOException {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-gzip");
        header.put("Content-Encoding", "gzip");
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", dataCenterSign);
        if (!StringUtils.isEmpty(host)) {
            header.put("Host", host);
        }
        header.put("Accept", "application/json, application/X-protobuf");
        header.put("X-Traffic-Retry", retryMode);

        byte[] content = data.getBytes(StandardCharsets.UTF_8);
        byte[] gzipedData = GzipUtils.compress(content);
        return http.postBytes(url, gzipedData, "application/x-gzip", header);
    }

    /**
     * Gzips the JSON text like the previous method but asks for protostuff through Accept-Encoding
     * and sends no Accept header.
     */
    public static HttpUtil.HttpResult doPostInJsonAndProtostuff(HttpUtil http, String url, String host, String data,
                                                                String dataCenterSign, String retryMode) throws IOException {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-gzip");
        header.put("Content-Encoding", "gzip");
        header.put("Accept-Encoding", "protostuff");
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", dataCenterSign);
        header.put("Host", host);
        header.put("X-Traffic-Retry", retryMode);

        byte[] content = GzipUtils.compress(data.getBytes(StandardCharsets.UTF_8));

        return http.postBytes(url, content, "application/x-gzip", header);
    }

    /**
     * The body bytes are sent unchanged, so the caller must pass data already encoded; no gzip
     * step happens here.
     */
    public static HttpUtil.HttpResult doPostInProtobuf(HttpUtil http, String url, String host, byte[] data,
                                                       String dataCenterSign, boolean needAcceptPb, String retryMode) throws IOException {
        Map<String, String> header = new HashMap<>();

        header.put("Content-Type", "application/x-Protobuf");
        header.put("Content-Encoding", "protobuf");
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", dataCenterSign);
        header.put("Host", host);
        header.put("Accept", "application/json");
        header.put("X-Traffic-Retry", retryMode);

        if (needAcceptPb) {
            header.put("Accept", header.get("Accept") + ", application/x-protobuf");
        }
        return http.postBytes(url, data, "application/x-Protobuf", header);
    }

    /**
     * Sends the caller's bytes unchanged under a gzip content type with protostuff encoding, so
     * compression, if any, is the caller's job.
     */
    public static HttpUtil.HttpResult doPostInProtostuff(HttpUtil http, String url, String host, byte[] data,
                                                         String dataCenterSign, String retryMode) throws IOException {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-gzip");
        header.put("Content-Encoding", "protostuff");
        header.put("Accept-Encoding", "protostuff");
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", dataCenterSign);
        header.put("Host", host);
        header.put("X-Traffic-Retry", retryMode);

        return http.postBytes(url, data, "application/x-gzip", header);
    }
}
