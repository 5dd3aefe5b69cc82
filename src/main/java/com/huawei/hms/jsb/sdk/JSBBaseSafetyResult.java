/*
 * Plain holder pairing a numeric status code with a message.
 */
package com.huawei.hms.jsb.sdk;

public class JSBBaseSafetyResult {
    public int statusCode;

    public String resultMessage;
}
