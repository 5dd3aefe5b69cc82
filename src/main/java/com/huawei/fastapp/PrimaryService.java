package com.huawei.fastapp;

/**
 * The primary service of a service provider (IServiceProvider.getPrimaryService); its callers use no member of it.
 */
public interface PrimaryService {
}
