package com.huawei.fastapp;

/**
 * Status codes.
 */
public interface StatusCodes2 {

    /**
     * Request successful
     */
    public static final int OK = 200;

    /**
     * Successful creation.
     */
    public static final int CREATED = 201;

    /**
     * Put on hold for processing.
     */
    public static final int ACCEPTED = 202;

    /**
     * Non-authoritative information.
     */
    public static final int NON_AUTHORITATIVE = 203;

    /**
     * No content.
     */
    public static final int NO_CONTENT = 204;

    /**
     * Reset contents.
     */
    public static final int RESET_CONTENT = 205;

    /**
     * Partial content.
     */
    public static final int PARTIAL_CONTENT = 206;

    /**
     * Multiple states.
     */
    public static final int MULTI_STATUS = 207;

    /**
     * Reported repeatedly.
     */
    public static final int ALREADY_REPORTED = 208;

    /**
     * Extended.
     */
    public static final int STATUS_209 = 209;

    /**
     * Extended.
     */
    public static final int STATUS_210 = 210;

    /**
     * Extended.
     */
    public static final int STATUS_211 = 211;

    /**
     * Extended.
     */
    public static final int STATUS_212 = 212;
}
