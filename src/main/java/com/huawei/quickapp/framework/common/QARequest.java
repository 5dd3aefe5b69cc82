package com.huawei.quickapp.framework.common;

import java.util.Map;

/**
 * A request the engine hands its HTTP adapter.
 */
public class QARequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
}
