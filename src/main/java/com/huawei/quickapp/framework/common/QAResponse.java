package com.huawei.quickapp.framework.common;

import java.util.Map;

/**
 * What the HTTP adapter answers: the status, the bytes of the body, or the error.
 */
public class QAResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> extendParams;
}
