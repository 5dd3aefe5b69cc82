package com.huawei.fastapp;

/**
 * HTTP header constants.
 */
public class HttpHeaders2 {
    /**
     * Content-Type header.
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Content-Encoding header.
     */
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    /**
     * x-traceId header.
     */
    public static final String HEADER_TRACE_ID = "x-traceId";

    /**
     * Maintain end time header.
     */
    public static final String HEADER_MAINTAIN_END_TIME = "Maintain-Endtime";

    /**
     * Accept header.
     */
    public static final String HEADER_ACCEPT = "Accept";

    /**
     * Accept-Encoding header.
     */
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    /**
     * Lowercase accept-encoding header.
     */
    public static final String HEADER_ACCEPT_ENCODING_LOWER = "accept-encoding";

    /**
     * Retry-after header.
     */
    public static final String HEADER_RETRY_AFTER = "retry-after";

    /**
     * Empty-trace header.
     */
    public static final String HEADER_EMPTY_TRACE = "empty-trace";

    /**
     * Brotli and gzip Accept-Encoding value.
     */
    public static final String ENCODING_BR_GZIP = "br,gzip";

    /**
     * Brotli-only Accept-Encoding value.
     */
    public static final String ENCODING_BR = "br";

    /**
     * Gzip-only Accept-Encoding value.
     */
    public static final String ENCODING_GZIP = "gzip";
}
