/*
 * Network interceptor that writes a text trace of each request and response through a pluggable
 * Logger2, at a verbosity chosen by Level. intercept reads the level once and writes nothing at
 * NONE. At BASIC it writes the request line and a status line with timing. At HEADERS and BODY it
 * also writes body type and length, every header, with redacted names masked, and end markers. The
 * redaction set and level are volatile fields that are replaced rather than mutated, so they can
 * change while requests are running.
 */
package com.huawei.fastapp.utils;

import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * HttpLoggingInterceptor 处理http请求
 */
public final class HttpLoggingInterceptor extends Interceptor {
    /**
     * UTF_8
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * HEADER_CONTENT_TYPE
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * HEADER_CONTENT_LENGTH
     */
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    public static final String LOG_TAG = "HttpLogging";

    public final Logger2 logger;

    /**
     * Holds a case-insensitive set after the first redactHeader call; before that the empty set
     * matches nothing.
     */
    public volatile Set<String> headersToRedact = Collections.emptySet();

    /**
     * Default NONE: a new interceptor passes traffic through silently until setLevel is called.
     */
    public volatile Level level = Level.NONE;

    /**
     * 构造方法
     */
    public HttpLoggingInterceptor() {
        // The default logger discards messages, so a logger must be supplied for any output to
        // appear.
        this(Logger2.DEFAULT);
    }

    /**
     * 构造方法，设置日志输出
     *
     * @param logger2 Logger2
     */
    public HttpLoggingInterceptor(Logger2 logger2) {
        this.logger = logger2;
    }

    /**
     * 获取日志等级
     *
     * @return 日志等级
     */
    public Level getLevel() {
        return level;
    }

    /**
     * 打印头部请求信息
     *
     * @param headers 请求头
     * @param i 行字段
     */
    public final void logHeader(Headers headers, int i) {
        // Masks the value of any header named in the redaction set, matched case-insensitively,
        // while still logging its name.
        String value = headersToRedact.contains(headers.name(i)) ? "██" : headers.value(i);
        logger.log(headers.name(i) + ": " + value);
    }

    /**
     * 隐藏指定头部的值
     *
     * @param name Name
     */
    public void redactHeader(String name) {
        // Copy-on-write: a new set is filled and then swapped in, so an intercept reading the old
        // reference never sees a half-built set.
        Set<String> newHeadersToRedact = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        newHeadersToRedact.addAll(headersToRedact);
        newHeadersToRedact.add(name);
        headersToRedact = newHeadersToRedact;
    }

    /**
     * 设置日志等级
     *
     * @param level 日志等级
     * @return  HttpLoggingInterceptor
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    @Override
    public Response<ResponseBody> intercept(Chain chain) throws IOException {
        // Read once so that a concurrent setLevel cannot change the level partway through one
        // request.
        Level atomicLevel = level;
        Request request = chain.request();
        if (atomicLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = atomicLevel == Level.BODY;
        boolean logHeaders = logBody || atomicLevel == Level.HEADERS;

        RequestBody requestBody = request.getBody();
        boolean hasRequestBody = requestBody != null;

        String requestStartMessage = request.getMethod() + ' ' + request.getUrl();
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + " body" + ')';
        }
        logger.log(requestStartMessage);

        // Content-Type and Content-Length come from the body object, because they may be absent
        // from the header list; the loop then skips those names to avoid writing them twice.
        if (logHeaders) {
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    logger.log(HEADER_CONTENT_TYPE + ": " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    logger.log(HEADER_CONTENT_LENGTH + ": " + requestBody.contentLength());
                }
            }
            Headers headers = Headers.of(request.getHeaders());
            int length = headers.size();
            for (int i = 0; i < length; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!HEADER_CONTENT_TYPE.equalsIgnoreCase(name) && !HEADER_CONTENT_LENGTH.equalsIgnoreCase(name)) {
                    logHeader(headers, i);
                }
            }

            // The body's byte count is added only at BODY level and only when there is a body; the
            // body content itself is never written.
            if (!logBody || !hasRequestBody) {
                String requestEndMessage = "--> END " + request.getMethod();
                logger.log(requestEndMessage);
            } else {
                String requestEndMessage = "--> END " + request.getMethod() + " ("
                        + requestBody.contentLength() + "-byte body)";
                logger.log(requestEndMessage);
            }
        }

        // Timing covers only the rest of the chain; a failure is logged and the same exception is
        // rethrown.
        long startTime = System.nanoTime();
        Response<ResponseBody> response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED, err msg: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);

        ResponseBody responseBody = response.getBody();
        // 无响应体时长度记为0
        long contentLength = responseBody != null ? responseBody.getContentLength() : 0;
        // A length of -1 prints "unknown-length"; a response without a body reports 0 and prints
        // "0-byte".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        String responseLogInfoMessage = "<-- " + response.getCode()
                + (response.getMessage().isEmpty() ? "" : ' ' + response.getMessage()) + ' '
                + request.getUrl() + " (" + tookMs + "ms" + (logHeaders ? ", " + bodySize + " body" : "") + ')';
        logger.log(responseLogInfoMessage);

        if (logHeaders) {
            Headers headers = Headers.of(response.getHeaders());
            int length = headers.size();
            for (int i = 0; i < length; i++) {
                logHeader(headers, i);
            }
            // The closing marker is written only at HEADERS; at BODY the response trace ends after
            // the headers.
            if (!logBody) {
                String responseEndMessage = "<-- END HTTP";
                logger.log(responseEndMessage);
            }
        }

        return response;
    }

    /**
     * 日志等级
     */
    public enum Level {
        /**
         * 不打印
         */
        NONE,

        /**
         * 打印状态码，请求方式，url，耗时
         */
        BASIC,

        /**
         * 打印头部信息
         */
        HEADERS,

        /**
         * 额外打印请求体长度
         */
        BODY
    }


    /**
     * 日志接口
     */
    public interface Logger2 {
        /**
         * 输出一条日志
         */
        void log(String message);

        /**
         * 默认空日志
         */
        Logger2 DEFAULT =
            new Logger2() {
                @Override
                public void log(String message) {
                }
            };
    }
}
