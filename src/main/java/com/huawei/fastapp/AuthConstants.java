package com.huawei.fastapp;

/**
 * Holds constants used for BCE-AUTH.
 */
public class AuthConstants {

    /** Path separator */
    public static final String PATH_SEPARATOR = "/";

    /** Char encoding */
    public static final String ENCODING = "UTF-8";

    /** Version */
    public static final String VERSION = "1.0.11";

    /**
     * Auth scheme identifier; its v1 is separate from VERSION above.
     */
    public static final String AUTH_PREFIX = "bce-auth-v1";
}
