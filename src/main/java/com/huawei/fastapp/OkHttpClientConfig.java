package com.huawei.fastapp;

/**
 * Limits of a shared OkHttp client: requests in flight in total and per host (HTTP/1 and HTTP/2
 * hosts), idle connections kept and how long, in minutes, they are kept alive.
 */
public class OkHttpClientConfig {
    private int maxRequests = 64;

    private int maxRequestsPerHost = 5;

    private int maxHttp2RequestsPerHost = 5;

    private int maxIdleConnections = 5;

    private long keepAliveDuration = 5;

    public int getMaxRequests() {
        return maxRequests;
    }

    public void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
    }

    public int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        this.maxRequestsPerHost = maxRequestsPerHost;
    }

    public int getMaxHttp2RequestsPerHost() {
        return maxHttp2RequestsPerHost;
    }

    public void setMaxHttp2RequestsPerHost(int maxHttp2RequestsPerHost) {
        this.maxHttp2RequestsPerHost = maxHttp2RequestsPerHost;
    }

    public int getMaxIdleConnections() {
        return maxIdleConnections;
    }

    public void setMaxIdleConnections(int maxIdleConnections) {
        this.maxIdleConnections = maxIdleConnections;
    }

    public long getKeepAliveDuration() {
        return keepAliveDuration;
    }

    public void setKeepAliveDuration(long keepAliveDuration) {
        this.keepAliveDuration = keepAliveDuration;
    }
}
