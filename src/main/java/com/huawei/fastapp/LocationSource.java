/*
 * Declares setup and teardown hooks, a location fetch that may throw OnErrorException, and access
 * to cached location items.
 */
package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;

import java.util.List;

/**
 * location source interface
 */
public interface LocationSource {
    void init();

    void release();

    LocationResult2 fetchLocation() throws OnErrorException;

    List<LocationItem> getCachedItems();
}
