/*
 * Process-wide LRU bitmap cache sized to one eighth of the heap limit and measured in kilobytes,
 * where each entry weighs its pixel byte count in KB.
 */
package com.huawei.fastapp.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * ImageCache
 *
 * <p>图片缓存类，内部用LruCache实现，当占用内存超出12.5%或者上限后，会将最少使用的图片移除
 */
public final class ImageCache {
    /**
     * 单例类
     */
    private static final ImageCache INSTANCE = new ImageCache();

    /**
     * 缓存
     */
    private LruCache<String, Bitmap> cache;

    /**
     * 构造函数
     */
    private ImageCache() {
        // The heap limit is taken in KB, so a 256 MB limit gives a 32768 KB cache that evicts the
        // least recently used bitmaps beyond that.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // 缓存空间大小为可用空间的8分之1
        final int cacheSize = maxMemory / 8;

        this.cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weight must use the same KB unit as the limit; integer division makes a bitmap
                // under 1 KB weigh 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 获取单例
     *
     * @return ImageCache 返回一个ImageCache的单例
     */
    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * 将图片放入缓存中
     *
     * @param key    图片Id
     * @param bitmap 图片Bitmap
     */
    public void put(String key, Bitmap bitmap) {
        // Null keys or bitmaps are skipped, because LruCache rejects null values.
        if (key == null || bitmap == null) {
            return;
        }

        this.cache.put(key, bitmap);
    }

    /**
     * 从缓存中获取图片
     *
     * @param key 图片Id
     * @return Bitmap 返回从缓存中取出的图片
     */
    public Bitmap get(String key) {
        if (key != null) {
            return cache.get(key);
        }

        return null;
    }
}
