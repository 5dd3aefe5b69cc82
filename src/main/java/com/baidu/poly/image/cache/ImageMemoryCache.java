package com.baidu.poly.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.baidu.poly.image.utils.MD5Utils;

/**
 * 内存缓存,内部定义了一个LruCache类来缓存Bitmap，其实内部维护的只是一个强引用的LinkedHashMap对象而已。
 */
public class ImageMemoryCache {

    private LruCache<String, Bitmap> memoryCache;

    public ImageMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an OutOfMemory
        // exception. Stored in kilobytes, as LruCache takes an int in its constructor.
        // 将本地内存缓存大小设置为1/8。
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The limit is one eighth of the max heap, in KB. For example, a 256 MB heap is 262144 KB,
        // which gives a 32768 KB cache.
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // Sizes must be in KB to match the capacity, so a bitmap under 1 KB counts as 0.
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                // getByteCount()表示存储该位图所需要的内存大小，单位字节
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    private Bitmap getBitmapFromMemoryCache(String key) {
        return memoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        // 内存缓存中单Image的key（url转化而来）
        String key = MD5Utils.hashKeyFromUrl(url);
        // An existing entry is kept, so a new bitmap for the same URL does not replace it.
        if (getBitmapFromMemoryCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap loadBitmapFromMemoryCache(String url) {
        return getBitmapFromMemoryCache(MD5Utils.hashKeyFromUrl(url));
    }

}
