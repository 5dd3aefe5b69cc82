/*
 * Holds the field names that AgingAnalyticsManager uses: action and desc at the top level of the
 * map, and the other keys inside the desc JSON.
 */
package com.huawei.ascf.framework.control.hianalytics;

enum AnalyticsMapKey {
    ACTION("action"),
    USED_CONTAINER_COUNT("usedContainerCount"),
    CLEAN_CACHE_RESULT("cleanCacheResult"),
    CLEAN_PKG_DB_RESULT("cleanPkgDBResult"),
    CLEAN_VERSION_DATA_RESUL("cleanVersionDataResul"),
    CLEAN_PKG_FILE_RESULT("cleanPkgFileResult"),
    DESC("desc");

    private final String key;

    /**
     * Constructor
     * @param key key
     */
    AnalyticsMapKey(String key) {
        this.key = key;
    }

    /**
     * getKey.
     *
     * @return key
     */
    public String getKey() {
        return key;
    }
}
