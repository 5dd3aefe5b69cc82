/*
 * Groups integer status codes: HTTP-style 2xx to 5xx values, error codes from 1000 upward, and
 * ERROR_UNKNOWN at -1001.
 */
package com.huawei.fastapp;

/**
 * 作用：状态码
 */
public interface StatusCodes4 {

    int SUCCESS = 0;

    int HTTP_OK = 200;
    /**
     * Several names share a value (200 here, 201 for CREATED, CREATED_ALT and
     * CODE_PERMISSION_DENIED), so a received code cannot tell them apart.
     */
    int DEFAULT_ERROR = 200;
    int CREATED = 201;
    int CREATED_ALT = 201;
    int ACCEPTED = 202;
    int NON_AUTHORITATIVE = 203;
    int NO_CONTENT = 204;
    int RESET_CONTENT = 205;
    int PARTIAL_CONTENT = 206;
    /** The user refused the permission that the call needs. */
    int CODE_PERMISSION_DENIED = 201;
    /**
     * Not a compile-time constant: it is computed once when the interface initializes and cannot
     * be used as a switch case label.
     */
    int PERMISSION_VERSION = PermissionUtils3.getPermissionVersion();

    int MULTIPLE_CHOICES = 300;
    int MOVED_PERMANENTLY = 301;
    int FOUND = 302;
    int SEE_OTHER = 303;
    int NOT_MODIFIED = 304;

    int SERVER_ERROR = 500;

    int ERROR_BASE = 1000;
    int ERROR_BASE_ALT = 1001;
    int ERROR_BASE_ALT2 = 1001;

    int ERROR_RETRY = 1002;

    int ERROR_RETRY_ALT = 1002;

    int ERROR_TIMEOUT = 1003;

    int ERROR_UNKNOWN = -1001;

    int NOT_FOUND = 404;
    int ERROR_PARAM_ALT = 2001;

    int ERROR_PARAM = 2001;
    int ERROR_AUTH = 2003;

    int ERROR_NETWORK = 4001;

    int ERROR_SERVICE = 30000;
    int ERROR_SERVICE_ALT = 30102;
}
