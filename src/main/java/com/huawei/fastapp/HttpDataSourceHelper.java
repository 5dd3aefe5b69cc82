package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.HttpDataSource;

/**
 * HttpDataSourceHelper
 *
 */
public final class HttpDataSourceHelper {
    /**
     * create from the given factory
     *
     * @param factory factory
     * @return created instance
     */
    @UnstableApi
    public static androidx.media3.datasource.DataSource createFactory(HttpDataSource.Factory factory) {
        // Returns whatever the factory's a_7 call yields, unchanged.
        return factory.createDataSource();
    }
}
