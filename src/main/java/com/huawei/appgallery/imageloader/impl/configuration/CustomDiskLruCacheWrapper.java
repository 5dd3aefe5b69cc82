/*
 * Provides Glide's disk cache on top of a lazily opened DiskLruCache, and get hands out one
 * wrapper for the whole process. put and get store and read files under keys from
 * CustomSafeKeyGenerator. After each successful write or hit they also record, in MappingData, a
 * hex digest of the request's source key mapped to the cache file path, so code that holds only
 * that digest can find the file. The digest is SHA-256 or MD5, chosen by an integer read once from
 * the application's manifest meta-data. put holds a per-key write lock for its whole write.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.installation.deviceinstallationinfos.api.PackageKit;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HexEncoder;
import com.huawei.fastapp.StringUtils5;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomDiskLruCacheWrapper extends DiskLruCacheWrapper {

    private static final String TAG = "CacheWrapper";

    /**
     * Suffix trimmed from a cache file path before it is recorded. For example ".../k.0.tmp"
     * becomes ".../k.0", because the cut ends one character before the first "tmp".
     */
    private static final String CACHE_PATH_END_INDEX = "tmp";

    /**
     * Created by the first call to get and then reused.
     */
    private static CustomDiskLruCacheWrapper wrapper = null;

    /**
     * Manifest meta-data key whose int value picks the digest used by getMdKey.
     */
    private static final String LAUNCHER_ICON_VALUE = "higame_support_function";

    /**
     * Per-key lock held for the whole of put, so two writers of the same key never overlap.
     */
    private final CustomDiskCacheWriteLocker writeLocker = new CustomDiskCacheWriteLocker();

    private File mDirectory;

    private CustomSafeKeyGenerator safeKeyGenerator;

    private int mMaxSize;

    /**
     * Opened by getDiskCache on first use and set back to null by clear, so the next access opens
     * it again.
     */
    private DiskLruCache diskLruCache;

    /**
     * Only the first call's directory and maxSize are used; later calls get the existing wrapper
     * whatever they pass.
     */
    public static synchronized DiskCache get(File directory, int maxSize) {
        if (wrapper == null) {
            wrapper = new CustomDiskLruCacheWrapper(directory, maxSize);
        }
        return wrapper;
    }

    /**
     * The superclass receives the same arguments, but this class keeps its own copies because it
     * opens and manages its own DiskLruCache.
     */
    public CustomDiskLruCacheWrapper(File directory, int maxSize) {
        super(directory, maxSize);
        mDirectory = directory;
        mMaxSize = maxSize;
        safeKeyGenerator = new CustomSafeKeyGenerator();
    }

    /**
     * valueCount 1 gives each entry exactly one file, at index 0, which is why put and get read
     * getFile(0).
     */
    private synchronized DiskLruCache getDiskCache() throws IOException {
        if (diskLruCache == null) {
            diskLruCache = DiskLruCache.open(mDirectory, 1 /*appVersion*/, 1 /*valueCount*/, mMaxSize);
        }

        return diskLruCache;
    }

    /**
     * Builds the MappingData token by reading the key's declared field sourceKey through
     * reflection, taking its toString, and hex-encoding a digest of its UTF-8 bytes. Only the
     * key's own class is searched, so a class without that field is logged and hashed as empty
     * text. An empty result from a missing algorithm or encoding makes put and get skip the
     * mapping.
     */
    private String getMdKey(Key icon) {
        String imageUrl = "";
        try {
            Field field = icon.getClass().getDeclaredField("sourceKey");
            field.setAccessible(true);
            Object sourceicon = field.get(icon);
            imageUrl = sourceicon.toString();
        } catch (NoSuchFieldException e) {
            ImageLoaderLog.LOG.w(TAG, "Reflection to obtain image url error! icon : " + icon);
        } catch (IllegalArgumentException e1) {
            ImageLoaderLog.LOG.w(TAG, "Reflection to obtain image url error! icon IllegalArgumentException : " + icon);
        } catch (IllegalAccessException e2) {
            ImageLoaderLog.LOG.w(TAG, "Reflection to obtain image url error! icon IllegalAccessException : " + icon);
        }

        String mdKey = "";
        try {
            MessageDigest md5 = null;
            // A meta-data value of 1 selects SHA-256; any other value, including the default 0,
            // selects MD5.
            if (isLauncherIconShow() == 1) {
                md5 = MessageDigest.getInstance("SHA-256");
            } else {
                md5 = MessageDigest.getInstance("MD5");
            }
            md5.update(imageUrl.getBytes("UTF-8"));
            mdKey = HexEncoder.encode(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLog.LOG.w(TAG, "NoSuchAlgorithmException!");
        } catch (UnsupportedEncodingException e) {
            ImageLoaderLog.LOG.w(TAG, "UnsupportedEncodingException!");
        }

        return mdKey;
    }

    private static final int LAUNCHER_SHOW_TYPE_DEFAULT = -1;

    /**
     * -1 means the meta-data has not been read yet; after the first call this holds the read value
     * or 0.
     */
    private int launcherShowType = LAUNCHER_SHOW_TYPE_DEFAULT;

    /**
     * Reads the flag once and caches it. Missing package info, a missing meta-data bundle or a
     * missing key all give 0, which means MD5.
     */
    private int isLauncherIconShow() {
        if (launcherShowType != LAUNCHER_SHOW_TYPE_DEFAULT) {
            return launcherShowType;
        }
        Context context = ApplicationWrapper.getInstance().getContext();
        String packageName = context.getPackageName();
        ApplicationInfo info = PackageKit.getApplicationInfoSafe(context, packageName, PackageManager.GET_META_DATA);
        if (null != info) {
            launcherShowType = info.metaData != null ? info.metaData.getInt(LAUNCHER_ICON_VALUE, 0) : 0;
        } else  {
            launcherShowType = 0;
            ImageLoaderLog.LOG.d(TAG, "CustomDiskLruCacheWrapper isLauncherIconShow PackageName not find");
        }
        return launcherShowType;
    }

    private synchronized void resetDiskCache() {
        diskLruCache = null;
    }

    @Override
    public synchronized void clear() {
        try {
            getDiskCache().delete();
            resetDiskCache();
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "Unable to clear disk cache");
        }
    }

    @Override
    public void delete(Key icon) {
        String key = safeKeyGenerator.getSafeKey(icon);
        try {
            getDiskCache().remove(key);
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "Unable to delete from disk cache");
        }
    }

    @Override
    public synchronized void put(Key icon, Writer writer) {
        String key = safeKeyGenerator.getSafeKey(icon);
        // The lock is taken after the safe key is computed, and the outer finally releases it on
        // every path, including the early returns.
        writeLocker.acquire(icon);
        try {
            DiskLruCache.Editor editor = null;
            try {
                editor = getDiskCache().edit(key);
                // DiskLruCache returns no editor while another edit of the same key is in
                // progress, so this write is simply skipped.
                if (editor == null) {
                    return;
                }

                try {
                    File file = editor.getFile(0);
                    // If the writer fails, the method returns without committing, and the finally
                    // below discards the partial file.
                    if (!writer.write(file)) {
                        return;
                    }
                    // The commit comes before the mapping, so a failed commit throws IOException
                    // and no path is recorded.
                    editor.commit();
                    String mappingdata = getMdKey(icon);
                    if (null != file && !StringUtils5.isBlank(mappingdata)) {
                        String cacheflne = file.getPath();
                        if (cacheflne.endsWith(CACHE_PATH_END_INDEX)) {
                            cacheflne = SafeString.substring(cacheflne, 0, cacheflne
                                    .indexOf(CACHE_PATH_END_INDEX) - 1);
                        }
                        MappingData.getInstance().addMappingData(mappingdata, cacheflne);
                    }
                } finally {
                    // Does nothing after a successful commit; otherwise it aborts the edit and
                    // removes the uncommitted file.
                    editor.abortUnlessCommitted();
                }
            } catch (IOException e) {
                ImageLoaderLog.LOG.w(TAG, "Unable to put to disk cache");
            }
        } finally {
            writeLocker.release(icon);
        }
    }

    @Override
    public File get(Key icon) {
        String key = safeKeyGenerator.getSafeKey(icon);
        File result = null;
        try {
            DiskLruCache.Value value = getDiskCache().get(key);
            if (value != null) {
                result = value.getFile(0);
            }
            String mappingdata = getMdKey(icon);
            if (null != result && !StringUtils5.isBlank(mappingdata)) {
                String cacheflne = result.getPath();
                if (cacheflne.endsWith(CACHE_PATH_END_INDEX)) {
                    cacheflne = SafeString.substring(cacheflne, 0, cacheflne.indexOf(CACHE_PATH_END_INDEX) - 1);
                }
                MappingData.getInstance().addMappingData(mappingdata, cacheflne);
            }
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "Unable to get from disk cache");
        }

        return result;
    }
}
