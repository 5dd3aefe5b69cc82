package com.huawei.fastapp;

/**
 * A source of service addresses (GrsUrlManager resolves them through the global route service).
 */
public interface UrlProvider {
}
