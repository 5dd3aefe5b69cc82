package com.cocos.loopj.android.http;

/**
 * Carries the http status code and message of a failed response.
 */
public class HttpResponseException extends RuntimeException {

    /** http status code */
    public int a;
    /** response message */
    public String b;

    /**
     * @param statusCode the http status code to which the exception belongs
     * @param s          message describing the failed response
     */
    public HttpResponseException(int statusCode, String s) {
        // Both fields stay public and mutable; the status code's range is never checked.
        this.a = statusCode;
        this.b = s;
    }

}
