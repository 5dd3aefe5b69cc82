package com.huawei.fastapp;

/**
 * The tertiary service of a service provider (IServiceProvider.getTertiaryService); its callers use no member of it.
 */
public interface TertiaryService {
}
