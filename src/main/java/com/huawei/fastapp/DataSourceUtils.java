package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.util.Collections;
import java.util.Map;

/**
 * DataSourceUtils
 *
 */
public final class DataSourceUtils {

    /**
     * Returns an empty header map for the given data source.
     *
     * @return map
     */
    @UnstableApi
    public static Map getResponseHeaders(androidx.media3.datasource.DataSource dataSource) {
        // Ignores the data source and always returns an immutable empty map.
        return Collections.emptyMap();
    }
}
