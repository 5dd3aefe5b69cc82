package com.huawei.fastapp;

/**
 * The secondary service of a service provider (IServiceProvider.getSecondaryService); its callers use no member of it.
 */
public interface SecondaryService {
}
