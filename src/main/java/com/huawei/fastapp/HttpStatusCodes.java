/*
 * Names the HTTP 2xx success status codes from 200 to 206.
 */
package com.huawei.fastapp;

public interface HttpStatusCodes {
    int OK = 200;
    int CREATED = 201;
    int ACCEPTED = 202;
    int NON_AUTHORITATIVE = 203;
    int NO_CONTENT = 204;
    int RESET_CONTENT = 205;
    int PARTIAL_CONTENT = 206;
}
