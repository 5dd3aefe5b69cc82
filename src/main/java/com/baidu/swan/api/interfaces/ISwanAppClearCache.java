package com.baidu.swan.api.interfaces;

/**
 * 智能小程序缓存清理接口
 */
public interface ISwanAppClearCache {

    /**
     * Disk usage level
     *
     * NORMAL          剩余空间正常
     * WARNING         剩余空间紧张
     * CRITICAL        剩余空间不足
     */
    interface DiskLevel {
        /**
         * Levels grow with shortage, NORMAL 0 < WARNING 1 < CRITICAL 2, so in
         * performDiskUsageLevelChanged a newLevel above oldLevel means free space got scarcer.
         */
        int CRITICAL = 2;
        int NORMAL = 0;
        int WARNING = 1;
    }

    /**
     * 是否计算缓存大小
     *
     * @return 返回false表示不计算缓存大小
     */
    boolean isCalculateCacheSize();

    /**
     * 返回缓存描述
     *
     * @return 缓存描述
     */
    String getCacheDesc();

    /**
     * 执行磁盘占用等级改变的业务处理
     *
     * @param oldLevel old level
     * @param newLevel new level
     */
    void performDiskUsageLevelChanged(int oldLevel, int newLevel);

    /**
     * 是否默认选择
     *
     * @return 返回false表示不需要默认选择
     */
    boolean isDefaultSelected();

    /**
     * 清除所有的缓存文件
     */
    void clearCache();

    /**
     * 计算缓存大小
     *
     * @return cache size
     */
    long calculateCacheSize();

    /**
     * 名称
     *
     * @return String
     */
    String getDisplayName();
}
