package com.huawei.appgallery.foundation.storage;

import com.huawei.appgallery.foundation.storage.bean.StorageInfo;
import com.huawei.appmarket.support.util.CommonUtils;
import com.huawei.appmarket.support.util.LogPaths;

/**
 * 该类用于对外提供存储方面的接口
 */
public final class StorageHelper
{
    /**
     * 获取缓存路径
     * 
     * @return StorageInfo
     */
    public static StorageInfo getAppCachePath()
    {
        // The cache path and cache data path come from LogPaths; this class only forwards to it.
        return LogPaths.getCacheStorageInfo();
    }
    
    /**
     * 获取缓存数据路径
     * 
     * @param path String
     * @return String
     */
    public static String getCacheDataPath(String path)
    {
        return LogPaths.getCacheDataPath(path);
    }
    
    /**
     * 获取文件大小单位
     * 
     * @param fileBytes long
     * @return String
     */
    public static String getStorageUnit(long fileBytes)
    {
        // fileBytes is passed unchanged to CommonUtils.formatSize, which decides any rounding and
        // unit.
        return CommonUtils.formatSize(fileBytes);
    }
}
