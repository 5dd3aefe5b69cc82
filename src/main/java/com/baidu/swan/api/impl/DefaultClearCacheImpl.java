package com.baidu.swan.api.impl;

import com.baidu.swan.api.interfaces.ISwanAppClearCache;

/**
 * 智能小程序清除缓存实现类
 */
public class DefaultClearCacheImpl implements ISwanAppClearCache {
    /**
     * 是否计算缓存大小
     *
     * @return 始终false
     */
    @Override
    public boolean isCalculateCacheSize() {
        // Per the interface, false means cache size is not calculated; calculateCacheSize still
        // answers 0 if called anyway.
        return false;
    }

    /**
     * 返回缓存描述
     *
     * @return 始终为空字符串
     */
    @Override
    public String getCacheDesc() {
        return "";
    }

    /**
     * 执行磁盘占用等级改变的业务处理
     *
     * @param oldLevel old level
     * @param newLevel new level
     */
    @Override
    public void performDiskUsageLevelChanged(int oldLevel, int newLevel) {

    }

    /**
     * 进行是否默认删除的判断
     *
     * @return 始终false
     */
    @Override
    public boolean isDefaultSelected() {
        // Not chosen by default for clearing.
        return false;
    }

    /**
     * 清除所有缓存文件
     */
    @Override
    public void clearCache() {

    }

    /**
     * 获取缓存大小
     *
     * @return 始终0
     */
    @Override
    public long calculateCacheSize() {
        // Zero bytes, which matches clearCache removing nothing.
        return 0L;
    }

    /**
     * 获取显示名称
     *
     * @return 始终为空字符串
     */
    @Override
    public String getDisplayName() {
        return "";
    }
}
