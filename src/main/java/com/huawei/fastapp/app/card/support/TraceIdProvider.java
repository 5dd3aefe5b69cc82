package com.huawei.fastapp.app.card.support;

/**
 * Trace Id Provider
 */
public interface TraceIdProvider {
    /**
     * Returns the trace id as a plain string. No format is enforced here.
     */
    String getTraceId();
}
