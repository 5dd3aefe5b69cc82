/*
 * Builds Glide's disk cache inside a named subdirectory of the app's internal cache directory,
 * creating the directory first and returning the shared CustomDiskLruCacheWrapper for it. Two
 * static helpers sit beside it: getCacheFile turns a digest token into the cached file that
 * MappingData recorded, and getCacheFileKey computes a lowercase MD5 hex string of a URL.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.huawei.appgallery.imageloader.ImageLoaderLog;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomInternalCacheDiskCacheFactory extends DiskLruCacheFactory {

    private static final String TAG = "CacheFactory";

    /**
     * Resolves the cache directory from Context.getCacheDir once, at construction. It returns null
     * when that directory is null, and the cache directory itself when no name is given.
     */
    public static class MyCacheDirectoryGetter implements CacheDirectoryGetter {

        private final String mDiskCacheName;

        private final File cacheDirectory;

        public MyCacheDirectoryGetter(Context context, String diskCacheName) {
            cacheDirectory = context.getCacheDir();
            mDiskCacheName = diskCacheName;
        }

        @Override
        public File getCacheDirectory() {
            if (cacheDirectory == null) {
                return null;
            }

            return mDiskCacheName != null ? new File(cacheDirectory, mDiskCacheName) : cacheDirectory;
        }
    }

    private CacheDirectoryGetter mCacheDirectoryGetter;

    private final int mDiskCacheSize;

    /**
     * Returns null for an empty token or for a token MappingData does not know. Whether the file
     * still exists is not checked.
     */
    public static File getCacheFile(String iconToken) {
        if (TextUtils.isEmpty(iconToken)) {
            ImageLoaderLog.LOG.w(TAG, "key is null");
            return null;
        }

        String targetPath = MappingData.getInstance().getCachePath(iconToken);
        if (!TextUtils.isEmpty(targetPath)) {
            File file = new File(targetPath);
            return file;
        }

        ImageLoaderLog.LOG.w(TAG, "get cache path is null, iconToken : " + iconToken);
        return null;
    }

    /**
     * Each digest byte is padded to two hex digits, so 0x0a becomes "0a" rather than "a" and the
     * result is always 32 characters. Returns "" when hashing fails.
     */
    public static String getCacheFileKey(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.update(url.getBytes("UTF-8"));

            final byte[] digest = md5.digest();
            StringBuilder result = new StringBuilder();
            String hex;
            for (byte b : digest) {
                hex = Integer.toHexString(b & 0xFF);
                if (1 == hex.length()) {
                    result.append("0");
                }
                result.append(hex);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLog.LOG.w(TAG, "getCacheFileKey NoSuchAlgorithmException iconUrl : " + url);
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "getCacheFileKey IOException iconUrl : " + url);
        }
        return "";
    }

    public CustomInternalCacheDiskCacheFactory(Context context) {
        this(context, DiskLruCacheFactory.DEFAULT_DISK_CACHE_SIZE);
    }

    public CustomInternalCacheDiskCacheFactory(Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    /**
     * The superclass gets its own getter, and this class keeps a second one for its overridden
     * build.
     */
    public CustomInternalCacheDiskCacheFactory(Context context, String diskCacheName, int diskCacheSize) {
        super(new MyCacheDirectoryGetter(context, diskCacheName), diskCacheSize);
        mCacheDirectoryGetter = new MyCacheDirectoryGetter(context, diskCacheName);
        mDiskCacheSize = diskCacheSize;
    }

    @Override
    public DiskCache build() {
        File cacheDir = mCacheDirectoryGetter.getCacheDirectory();
        if (cacheDir == null) {
            return null;
        } else if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            return null;
        }
        return CustomDiskLruCacheWrapper.get(cacheDir, mDiskCacheSize);
    }
}
