package com.huawei.appgallery.foundation.storage;

import com.huawei.appgallery.foundation.storage.bean.StorageInfo;
import com.huawei.fastapp.StorageUtils;
import com.huawei.fastapp.SystemUtils2;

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
        // The cache path and cache data path come from StorageUtils; this class only forwards to it.
        return StorageUtils.getAppStorageInfo();
    }
    
    /**
     * 获取缓存数据路径
     * 
     * @param path String
     * @return String
     */
    public static String getCacheDataPath(String path)
    {
        return StorageUtils.getCacheDataPath(path);
    }
    
    /**
     * 获取文件大小单位
     * 
     * @param fileBytes long
     * @return String
     */
    public static String getStorageUnit(long fileBytes)
    {
        // fileBytes is passed unchanged to SystemUtils2.formatSize, which decides any rounding and
        // unit.
        return SystemUtils2.formatSize(fileBytes);
    }
}
