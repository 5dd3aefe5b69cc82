/*
 * Extends FeatureGate with methods to process a ResponseBuilder against a RequestContext and to
 * expose a payload with a timestamp.
 */
package com.huawei.fastapp;

/**
 * DataChannel interface
 */
public interface DataChannel extends FeatureGate {


    public ResponseBuilder process(ResponseBuilder priority, RequestContext ctx);

    public boolean isReady2();

    public byte[] getPayload();

    /**
     * get data timestamp
     */
    public long getTimestamp();
}
