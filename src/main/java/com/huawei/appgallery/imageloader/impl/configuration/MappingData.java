/*
 * Keeps a process-wide, thread-safe LRU map from a digest token to a cache file path.
 * CustomDiskLruCacheWrapper fills it, and CustomInternalCacheDiskCacheFactory.getCacheFile reads
 * from it.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import com.bumptech.glide.util.LruCache;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.fastapp.StringUtils5;

public class MappingData {

    private static final String TAG = "MappingData";

    private static MappingData instance = null;

    /**
     * Glide's LruCache counts each entry as size 1 by default, so at most 1000 tokens are kept and
     * the least recently used one is evicted first.
     */
    private LruCache<String, String> mdToSha = new LruCache<String, String>(1000);

    public static synchronized MappingData getInstance() {
        if (instance == null) {
            instance = new MappingData();
        }

        return instance;
    }

    /**
     * A blank token or path is logged and ignored. Adding the same token again replaces its path.
     */
    public synchronized void addMappingData(String iconToken, String iconCache) {
        if (StringUtils5.isBlank(iconToken) || StringUtils5.isBlank(iconCache)) {
            ImageLoaderLog.LOG.w(TAG, "addMappingData fail! iconToken : " + iconToken + " , iconCache : " + iconCache);
            return;
        }
        mdToSha.put(iconToken, iconCache);
    }

    /**
     * Returns "" for a blank token and null for an unknown one; getCacheFile treats both as
     * missing through TextUtils.isEmpty.
     */
    public synchronized String getCachePath(String iconToken) {
        if (StringUtils5.isBlank(iconToken)) {
            ImageLoaderLog.LOG.w(TAG, "getCachePath fail! iconToken : " + iconToken);
            return "";
        }
        return mdToSha.get(iconToken);
    }
}
