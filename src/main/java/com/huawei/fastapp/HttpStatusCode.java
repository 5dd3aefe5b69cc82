package com.huawei.fastapp;

/**
 * http status code.
 */
public class HttpStatusCode {
    /**
     * HTTP_OK status code.
     */
    public static final int HTTP_OK = 200;

    /**
     * HTTP_SERVER_ERROR status code.
     */
    public static final int HTTP_SERVER_ERROR = 500;

    /**
     * HTTP_BAD_GATEWAY status code.
     */
    public static final int HTTP_BAD_GATEWAY = 502;

    /**
     * HTTP_UNAVAILABLE status code.
     */
    public static final int HTTP_UNAVAILABLE = 503;

    /**
     * HTTP_NOT_FOUND status code.
     */
    public static final int HTTP_NOT_FOUND = 404;

    /**
     * HTTP_FORBIDDEN status code.
     */
    public static final int HTTP_FORBIDDEN = 403;
}
