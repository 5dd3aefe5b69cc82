/*
 * Stores downloaded images on disk in an LRU cache capped at 10 MB, keyed by the MD5 hash of the
 * URL. downloadImageToDiskCache writes the bytes fetched by ImageNetRequest into an entry, and
 * loadBitmapFromDiskCache decodes that entry back, scaled down when a size is given. If the cache
 * failed to open, every method silently does nothing or returns null.
 */
package com.baidu.poly.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.baidu.poly.image.ImageNetRequest;
import com.jakewharton.disklrucache.DiskLruCache;
import com.baidu.poly.image.utils.BitmapUtils;
import com.baidu.poly.image.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 磁盘缓存，用于管理图片磁盘缓存存储。存储空间大小，缓存图片清理等。
 */
public class ImageDiskCache {

    /**
     * 磁盘缓存大小，这里设定为本地磁盘内存的最大使用10MB。
     */
    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;

    /**
     * Stays null when opening fails in the constructor; each method checks this first.
     */
    private DiskLruCache diskLruCache;

    public ImageDiskCache(Context ctx) {
        // 创建File对象，用于存储LRU缓存。
        File diskCacheDir = getDiskCacheDir(ctx, "bitmap");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        try {
            // App version 1 and one value per entry (index 0 holds the image bytes); the cap is
            // 1024 * 1024 * 10 = 10485760 bytes, beyond which older entries are evicted.
            diskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void downloadImageToDiskCache(String url) {
        if (diskLruCache == null) {
            return;
        }
        // Generate a cache key based on a URL
        String key = MD5Utils.hashKeyFromUrl(url);
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        try {
            // Open a new editable snapshot. Returns null if key is being edited by another editor
            editor = diskLruCache.edit(key);
            // Another editor already holds this key, so the download is skipped instead of
            // waiting.
            if (editor == null) {
                return;
            }
            outputStream = editor.newOutputStream(0);

            // The entry becomes visible only on commit; a failed download aborts it, so no partial
            // image is ever read back.
            if (ImageNetRequest.downloadUrlToStream(url, outputStream)) {
                editor.commit();
            } else {
                editor.abort();
            }
            // Writes the cache journal to disk so the new entry survives a restart.
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the app's external cache directory when storage is mounted and the directory exists,
     * otherwise uses internal cache; for example this gives ".../cache/bitmap" for the name
     * "bitmap".
     */
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Width and height 0 mean the image is decoded at full size.
     */
    public Bitmap loadBitmapFromDiskCache(String url) throws IOException {
        return loadBitmapFromDiskCache(url, 0, 0);
    }

    /**
     * 根据指定的宽和高来加载缩小后的图片，宽或高不大于0时按原图加载。
     *
     * @param url       URL
     * @param reqWidth  image width
     * @param reqHeight image height
     * @return Bitmap
     * @throws IOException IOExceptions
     */
    public Bitmap loadBitmapFromDiskCache(String url, int reqWidth, int reqHeight) throws IOException {
        if (this.diskLruCache == null) {
            return null;
        }

        // Bitmap decode with FileDescriptor
        Bitmap bitmap = null;
        String key = MD5Utils.hashKeyFromUrl(url);
        DiskLruCache.Snapshot snapShot = this.diskLruCache.get(key);
        if (snapShot != null) {
            try {
                // The cast is needed to get a FileDescriptor for decoding.
                FileInputStream fileInputStream = (FileInputStream) snapShot.getInputStream(0);

                // Both sizes must be above 0 for scaling; a width of 100 with height 0 loads the
                // full image.
                if (reqWidth > 0 && reqHeight > 0) {
                    bitmap = BitmapUtils.getSmallBitmap(fileInputStream.getFD(), reqWidth, reqHeight);
                } else {
                    bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD());
                }
            } finally {
                // The snapshot is closed even if decoding throws; a cache miss skips this and
                // returns null.
                snapShot.close();
            }
        }
        return bitmap;
    }

}
