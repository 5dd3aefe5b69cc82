/*
 * Configures and starts the Fresco image pipeline, with an OkHttp network fetcher, SVG and ICO
 * codecs, downsampling and a bitmap cache sized from the device's memory class, and lets other
 * threads block until that attempt ends. initialize counts down a one-shot latch whether or not
 * Fresco.initialize throws, so waitFrescoInit returns instead of hanging and reports the recorded
 * outcome. Fresco registers its trimmable caches through DefaultMemoryTrimmableRegistry into a
 * lock-guarded static list, which trimOnLowMemory later walks to release memory.
 */
package com.huawei.fastsdk;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DrawableCodecConfig;
import com.huawei.fastapp.HttpClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class FrescoUtils {
    private static final int FRESCO_NETWORK_TIMEOUT = 30000;
    /**
     * Counted down at the end of initialize; a later countDown on a latch already at zero has no
     * effect, so only the first call releases waiters.
     */
    private static final CountDownLatch FRESCO_IGNITED_LATCH = new CountDownLatch(1);
    private static final String TAG = "FrescoUtils";
    /**
     * Volatile so the fast-path checks in waitFrescoInit and hasBeenInitialized see the value
     * written by the initializing thread.
     */
    private static volatile boolean sIsInitialized = false;
    /**
     * Trimmables registered by Fresco; every read and write goes through LIST_LOCK.
     */
    private static List<MemoryTrimmable> mList = new ArrayList<>();
    private static final byte[] LIST_LOCK = new byte[0];

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }

    /**
     * Derives the client from the shared HttpClientManager client, so it keeps that client's
     * settings, and adds 30-second write, read and connect timeouts plus the optional network
     * interceptor. A fresh Dispatcher means the per-host limit of 8 set below applies to this
     * client's dispatcher and not to the shared client's.
     */
    private static OkHttpClient buildOkhttpClient(Interceptor networkInterceptor) {
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder();
        builder.writeTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
        .readTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
        .connectTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
        if (networkInterceptor != null) {
            builder.addNetworkInterceptor(networkInterceptor);
        }
        Dispatcher dispatcher = new Dispatcher();
        builder.dispatcher(dispatcher);
        OkHttpClient okHttpClient = builder.build();
        okHttpClient.dispatcher().setMaxRequestsPerHost(8);
        return okHttpClient;
    }

    /**
     *
     * @param interceptor interceptors for http request
     */
    public static void initialize(Context context, Interceptor interceptor) {
        long s = System.currentTimeMillis();
        // Progressive rendering is switched on for the default request config before the pipeline
        // is built.
        ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(true);

        DrawableCodecConfig.setSvgEnabled(true);
        DrawableCodecConfig.setIcoEnabled(true);
        DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
        DrawableCodecConfig.addDrawableFactories(context, draweeConfigBuilder);

        // A failure here is swallowed and kept only as sIsInitialized set to false.
        try {
            Fresco.initialize(context,
                    ImagePipelineConfig.newBuilder(context)
                            .setNetworkFetcher(new OkHttpNetworkFetcher(buildOkhttpClient(interceptor))) // use OkHttpNetworkFetcher to implement the okhttp library
                            .setMemoryTrimmableRegistry(new DefaultMemoryTrimmableRegistry())
                            .setImageDecoderConfig(DrawableCodecConfig.buildDecoderConfig())
                            .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier(context))
                            .setDownsampleEnabled(true)
                            .build(),
                    draweeConfigBuilder.build());
            sIsInitialized = true;
        } catch (Exception e) {
            sIsInitialized = false;
        }
        // Runs after both outcomes, so threads blocked in waitFrescoInit are released even when
        // initialization failed.
        FRESCO_IGNITED_LATCH.countDown();
        long fres = System.currentTimeMillis() - s;
    }

    /**
     * Holds Fresco's trimmables so trimOnLowMemory can reach them; a trimmable registered twice is
     * kept twice, and unregistering removes one occurrence.
     */
    public static class DefaultMemoryTrimmableRegistry implements MemoryTrimmableRegistry {

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable mt) {
            synchronized (LIST_LOCK) {
                mList.add(mt);
            }
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable mt) {
            synchronized (LIST_LOCK) {
                mList.remove(mt);
            }
        }
    }

    /**
     * Supplies the bitmap memory cache limits, sized from the device's per-app memory class.
     */
    public static class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private final ActivityManager mActivityManager;

        public BitmapMemoryCacheParamsSupplier(Context context) {
            mActivityManager =
                    ActivityUtils.castTo(
                            context.getSystemService(Context.ACTIVITY_SERVICE),
                            ActivityManager.class, true);
        }

        /**
         * Tiers the cache by memory class: below 32 MB it gets 4 MB, below 64 MB it gets 6 MB,
         * otherwise a quarter of it; for example a memory class of 256 gives 256 MB / 4 = 64 MB,
         * and 48 gives 6 MB.
         */
        private int getMaxCacheSize() {
            final int maxMemory =
                    Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }

        @Override
        public MemoryCacheParams get() {
            // Only the total size varies; entries are capped at 256, while eviction queue size,
            // eviction queue entries and single-entry size are left at Integer.MAX_VALUE.
            return new MemoryCacheParams(
                    getMaxCacheSize(),
                    256,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }

    /**
     * trim the memory used by Fresco
     */
    public static void trimOnLowMemory() {
        // Copies the list under the lock and trims outside it, so a trimmable that registers or
        // unregisters during trimming cannot change the list being iterated. The catch wraps the
        // whole loop, so a throw ends the pass.
        List<MemoryTrimmable> originalList;
        synchronized (LIST_LOCK) {
            originalList = new ArrayList<>(mList);
        }
        try {
            for (MemoryTrimmable memoryTrimmable : originalList) {
                memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns at once when initialization already succeeded; otherwise blocks until initialize has
     * finished and returns its outcome. If the wait is interrupted, it restores the interrupt flag
     * and returns whatever state is recorded at that moment.
     */
    public static boolean waitFrescoInit() {
        if (sIsInitialized) {
            return true;
        }
        try {
            FRESCO_IGNITED_LATCH.await();  // 这里等待fresco初始化完毕后(initialize()方法调用完毕之后)，再进行后续步骤
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sIsInitialized;
    }
}
