/*
 * Sets up Glide for the image loader. The memory cache and bitmap pool take 1.5 times Glide's
 * calculated sizes, capped per Android version. The module also limits source-executor threads,
 * picks a decode format from total RAM, installs a 50 MiB disk cache through
 * CustomInternalCacheDiskCacheFactory, sets the view tag id, and routes GlideUrl loads through
 * NetworkKitModelLoader.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.configuration.network.NetworkKitModelLoader;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.R;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.InputStream;
import java.util.Locale;

public class GlideConfiguration implements GlideModule {
    private static final String TAG = "GlideConfiguration";

    /**
     * Factor applied to both sizes suggested by MemorySizeCalculator before capping.
     */
    private static final float MEMORY_SIZE_MULTIPLIER = 1.5f;

    private static final int BITMAP_POOL_MEMORY_CACHE_SCALE = 2;
    /**
     * 32 MiB overall cap, split differently between memory cache and bitmap pool depending on API
     * level.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = 1024 * 1024 * 32;

    private static final String SOURCE_EXECUTOR_NAME = "hw_source";
    private static final int MAX_THREAD_COUNT = 8;

    /**
     * 50 MiB disk cache limit passed to the custom factory.
     */
    private static final int DISKCACHESIZE = 1024 * 1024 * 50;

    /**
     * Uses one thread per core, up to 8; a 4-core device gets 4 threads and a 12-core device gets
     * 8.
     */
    private int calcBestThreadCount() {
        int availableCore = Runtime.getRuntime().availableProcessors();
        return Math.min(MAX_THREAD_COUNT, availableCore);
    }

    /**
     * Total memory is divided by 2^30 and rounded up to whole units, and anything below 4 switches
     * to RGB_565 at 2 bytes per pixel instead of 4. For example, 3.5 units round to 4 and keep
     * ARGB_8888, while 2.9 round to 3 and use RGB_565.
     */
    public static DecodeFormat getBitmapConfig() {
        DecodeFormat config = DecodeFormat.PREFER_ARGB_8888;
        final long totalMemorySize = DeviceUtil.getTotalMemory(ApplicationContext.getContext()) ;
        final int totalMemorySize_GB = (int) Math.ceil((double) totalMemorySize / (1 << 30));
        ImageLoaderLog.LOG.i(TAG, "totalMemorySizeKb= " + totalMemorySize + " totalMemorySize=" + totalMemorySize_GB);
        if (totalMemorySize_GB < 4) {
            config = DecodeFormat.PREFER_RGB_565;
        }
        ImageLoaderLog.LOG.i(TAG, "config= " + config);
        return config;
    }

    /**
     * The cap is 16 MiB below Android O and 32 MiB from O on. For example, a calculated 20 MiB
     * times 1.5 gives 30 MiB, which stays 30 MiB on O+ but drops to 16 MiB below O.
     */
    private long getMemoryCacheSize(MemorySizeCalculator calc) {
        long outSize = (long) (calc.getMemoryCacheSize() * MEMORY_SIZE_MULTIPLIER);
        long maxSize = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ? MAX_MEMORY_CACHE_SIZE / 2 :
                MAX_MEMORY_CACHE_SIZE;
        return Math.min(maxSize, outSize);
    }

    /**
     * The opposite split to the memory cache: the pool is capped at 32 MiB below Android O and at
     * 16 MiB from O on.
     */
    private long getBitmapPoolSize(MemorySizeCalculator calc) {
        long outSize = (long) (calc.getBitmapPoolSize() * MEMORY_SIZE_MULTIPLIER);
        long maxSize = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ? MAX_MEMORY_CACHE_SIZE :
                MAX_MEMORY_CACHE_SIZE / 2;
        return Math.min(maxSize, outSize);
    }

    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {
        MemorySizeCalculator calc = new MemorySizeCalculator.Builder(context).build();
        long memoryCacheSize = getMemoryCacheSize(calc);
        long bitmapPoolSize = getBitmapPoolSize(calc);
        ImageLoaderLog.LOG.i(TAG, String.format(Locale.ENGLISH, "applyOptions: calc.getMemoryCacheSize:%s calc.getBitmapPoolSize:%s " +
                        "realMemoryCacheSize:%s realBitmapPoolSize:%s", calc.getMemoryCacheSize(), calc.getBitmapPoolSize(),
                memoryCacheSize, bitmapPoolSize));

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setSourceExecutor(
                GlideExecutor.newSourceExecutor(calcBestThreadCount(), SOURCE_EXECUTOR_NAME, GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
        // Sets the default decode format for every request that does not override it.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(getBitmapConfig()));

        builder.setDiskCache(new CustomInternalCacheDiskCacheFactory(context, DISKCACHESIZE));

        // Glide stores its request on views under this id, which leaves the view's plain tag free
        // for other uses.
        ViewTarget.setTagId(R.id.glidetag);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Loading a GlideUrl into an InputStream now goes through NetworkKitModelLoader instead of
        // Glide's default loader.
        registry.replace(GlideUrl.class, InputStream.class, new NetworkKitModelLoader.ModelFactory());
    }
}
