/*
 * Defines integer status codes: HTTP-style values from 200 to 500, application error codes from
 * 1000 up, and one negative code.
 */
package com.huawei.fastapp.api.common;

/**
 * Status Code Definition Class
 *
 */
public interface StatusCodes {

    int OK = 200;

    int CREATED = 201;

    int ACCEPTED = 202;

    int NON_AUTHORITATIVE = 203;

    int NO_CONTENT = 204;

    int RESET_CONTENT = 205;

    int MULTIPLE_CHOICES = 300;

    int MOVED_PERMANENTLY = 301;

    int INTERNAL_ERROR = 500;

    int ERROR_GENERIC = 1000;

    int ERROR_UNSUPPORTED = 1001;

    /**
     * Shares 1001 with ERROR_UNSUPPORTED, so comparing codes cannot tell the two apart.
     */
    int ERROR_UNAVAILABLE = 1001;

    int ERROR_TIMEOUT = 1002;

    /**
     * Shares 1002 with ERROR_TIMEOUT in the same way.
     */
    int ERROR_CANCELLED = 1002;

    int ERROR_DENIED = 1003;

    int ERROR_NEGATIVE = -1001;

}
