// Stand-in for the maker's serverrequest library (outside code): a failed HTTP exchange (status, or body read).
package com.huawei.serverrequest.api.service;

public class HttpException extends Exception {
    public HttpException(int code, String message) {
        super(message);
    }
}
