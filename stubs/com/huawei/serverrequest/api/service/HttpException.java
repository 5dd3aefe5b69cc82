// Stand-in for the maker's serverrequest library (outside code): a failed HTTP exchange (status, or body read).
package com.huawei.serverrequest.api.service;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
