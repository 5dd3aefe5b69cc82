package com.huawei.fastapp;

/**
 * Search service build configuration constants.
 *
 */
public final class SearchServiceConfig {
    /**
     * SEARCH_SERVICE_PACKAGE
     */
    public static final String SEARCH_SERVICE_PACKAGE = "com.huawei.searchservice";

    /**
     * ABILITY_TYPE
     */
    public static final String ABILITY_TYPE = "ability";

    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * DEBUG
     */
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
