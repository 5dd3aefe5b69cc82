/*
 * Sets up Fresco's image pipeline and records whether setup succeeded in a volatile flag, which
 * clearMemoryCache checks before touching the pipeline. With certificate binding enabled, images
 * load through an OkHttp client that has 30-second timeouts, a DNS that prefers IPv6 and
 * SslSettings applied; otherwise Fresco's default network stack is used. The nested classes supply
 * the bitmap memory cache limits, the flex byte array pool parameters and a registry of memory
 * trimmables, all wired into the pipeline config. initialize must succeed before clearMemoryCache
 * has any effect.
 */
package com.huawei.fastsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PoolParams;
import com.huawei.fastapp.Ipv6PreferringDns;
import com.huawei.fastapp.SslSettings;
import com.huawei.fastapp.DrawableCodecConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * fresco初始化工具类
 */
public class FastSDKFrescoUtils {
    /**
     * In milliseconds; used for the write, read and connect timeouts of the OkHttp client.
     */
    private static final int FRESCO_NETWORK_TIMEOUT = 30000;
    private static final String TAG = "FastSDKFrescoUtils";

    /**
     * Volatile so that a value set by initialize on one thread is seen by hasBeenInitialized on
     * others.
     */
    private static volatile boolean sIsInitialized = false;

    /**
     * Static, so every registry instance shares one list; synchronized because register and
     * unregister may come from different threads.
     */
    private static List<MemoryTrimmable> mList = Collections.synchronizedList(new ArrayList<MemoryTrimmable>());

    /**
     * clear memory cache
     */
    public static void clearMemoryCache() {
        // When initialize has not succeeded, the pipeline is not touched and only a warning is
        // logged.
        if (hasBeenInitialized()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline != null) {
                imagePipeline.clearMemoryCaches();
            }
        } else {
            Log.w(TAG, "sdk not init, clear image memory cache failed.");
        }
    }

    /**
     * Only the flex byte array pool is customized; the other pools keep the builder defaults.
     */
    private static PoolConfig getPoolConfig() {
        return PoolConfig.newBuilder().setFlexByteArrayPoolParams(
                QuickDefaultFlexByteArrayPoolParams.get()).build();
    }

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }

    /**
     * A maxMemory of 0 makes the cache supplier size the cache from the device memory class.
     */
    public static void initialize(Context context, boolean enableCertificateBinding) {
        initialize(context, enableCertificateBinding, 0);
    }

    public static void initialize(Context context, boolean enableCertificateBinding, int maxMemory) {
        Log.i(TAG, "fast sdk init fresco");

        // These global settings are applied on every call, even if building the pipeline later
        // fails.
        ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(true);
        DrawableCodecConfig.setSvgEnabled(true);
        DrawableCodecConfig.setIcoEnabled(true);
        DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
        ImagePipelineConfig.Builder pipelineConfigBuilder;
        DrawableCodecConfig.addDrawableFactories(context, draweeConfigBuilder);
        try {
            if (enableCertificateBinding) {
                OkHttpClient.Builder okBuiler = new OkHttpClient.Builder();
                okBuiler.writeTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
                okBuiler.dns(new Ipv6PreferringDns());
                SslSettings.applySsl(okBuiler, context);
                OkHttpClient okHttpClient = okBuiler.build();
                // Allows up to 8 concurrent image requests to one host on this client.
                okHttpClient.dispatcher().setMaxRequestsPerHost(8);
                pipelineConfigBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient);
            } else {
                pipelineConfigBuilder = ImagePipelineConfig.newBuilder(context);
            }

            ImagePipelineConfig pipelineConfig = pipelineConfigBuilder
                    .setMemoryTrimmableRegistry(new DefaultMemoryTrimmableRegistry())
                    .setImageDecoderConfig(DrawableCodecConfig.buildDecoderConfig())
                    .setPoolFactory(new PoolFactory(getPoolConfig()))
                    .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier(context, maxMemory))
                    .setDownsampleEnabled(true)
                    .build();
            Fresco.initialize(context, pipelineConfig, draweeConfigBuilder.build());
            // Set only after Fresco.initialize returns; any exception while building leaves the
            // flag false and is logged, not rethrown.
            sIsInitialized = true;
        } catch (Exception e) {
            sIsInitialized = false;
            Log.e(TAG, "fast sdk init fresco Exception", e);
        }
    }

    /**
     * 设置Fresco 内存缓存 可配置
     */
    public static class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
        private final ActivityManager activityManager;
        private final int maxCacheSize;

        public BitmapMemoryCacheParamsSupplier(Context context) {
            this(context, 0);
        }

        public BitmapMemoryCacheParamsSupplier(Context context, int maxCacheSize) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            this.maxCacheSize = maxCacheSize;
        }

        @Override
        public MemoryCacheParams get() {
            int maxCache = getMaxCacheSize();
            Log.i(TAG, "fresco maxCache size " + maxCache);
            // Caps the total bitmap cache size at maxCache and the entry count at 256;
            // Integer.MAX_VALUE leaves the eviction queue size, eviction queue entries and single
            // entry size effectively unbounded.
            return new MemoryCacheParams(
                    maxCache,
                    256,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }

        /**
         * A positive configured size always wins. Otherwise the size comes from the memory class
         * in megabytes: a class of 24 gives 4 MB, 48 gives 6 MB, and 192 gives 192 MB / 4 = 48 MB.
         */
        private int getMaxCacheSize() {
            if (maxCacheSize > 0) {
                return maxCacheSize;
            }
            final int maxMemory =
                    Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }
    }

    public static class QuickDefaultFlexByteArrayPoolParams {
        /**
         * 8388608 is 8 MB; the minimum below, 131072, is 128 KB.
         */
        public static final int DEFAULT_MAX_MEMORY_BYTE_ARRAY_SIZE = 8388608;

        private static final int DEFAULT_MIN_MEMORY_BYTE_ARRAY_SIZE = 131072;

        private QuickDefaultFlexByteArrayPoolParams() {
        }

        /**
         * Doubles the key from minBucket while it stays at or below maxBucket, giving each bucket
         * the same size. From 128 KB to 8 MB this yields 7 buckets: 128 KB, 256 KB, 512 KB, 1 MB,
         * 2 MB, 4 MB and 8 MB.
         */
        public static SparseIntArray generateBuckets(int minBucket, int maxBucket, int bucketSize) {
            int curr = minBucket;
            SparseIntArray res = new SparseIntArray();
            while (curr <= maxBucket) {
                res.put(curr, bucketSize);
                curr *= 2;
            }
            return res;
        }

        /**
         * Read once when the class loads; it sets both the per-bucket count and the thread limit.
         */
        public static final int DEFAULT_MAX_NUMBER_THREADS = Runtime.getRuntime().availableProcessors();

        /**
         * The soft cap is 8 MB and the hard cap is 8 MB times the processor count, so 4 processors
         * give 32 MB. The buckets span 128 KB to 8 MB.
         */
        public static PoolParams get() {
            return new PoolParams(
                    DEFAULT_MAX_MEMORY_BYTE_ARRAY_SIZE,
                    DEFAULT_MAX_MEMORY_BYTE_ARRAY_SIZE * DEFAULT_MAX_NUMBER_THREADS,
                    generateBuckets(
                            DEFAULT_MIN_MEMORY_BYTE_ARRAY_SIZE,
                            DEFAULT_MAX_MEMORY_BYTE_ARRAY_SIZE,
                            DEFAULT_MAX_NUMBER_THREADS),
                    DEFAULT_MIN_MEMORY_BYTE_ARRAY_SIZE,
                    DEFAULT_MAX_MEMORY_BYTE_ARRAY_SIZE,
                    DEFAULT_MAX_NUMBER_THREADS);
        }
    }

    /**
     * Passed to the pipeline config, so trimmables that Fresco registers end up in the shared
     * static list.
     */
    public static class DefaultMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            mList.add(trimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            mList.remove(trimmable);
        }
    }
}
