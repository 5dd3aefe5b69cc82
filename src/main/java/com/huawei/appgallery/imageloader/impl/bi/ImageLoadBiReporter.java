/*
 * Measures how long the first tab takes to show its first images and sends one analytics event per
 * round. setStartCount arms a round for a given count. onStart then records up to that many
 * distinct URLs and stamps the time of the first, and onLoaded counts finished loads among those
 * URLs. When the finished count reaches the target, the elapsed time is reported and the round is
 * disarmed until setStartCount is called again. All entry points are synchronized, so the
 * counters, sets and timestamp change together.
 */
package com.huawei.appgallery.imageloader.impl.bi;

import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.wlackit.wlackit.api.IWlac;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页第一个tab五张图片加载时间统计并打点
 *
 */
public class ImageLoadBiReporter {

    private static final String KEY_ACC_STATUS = "status";
    private static final String KEY_TIME = "time";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String RUN_UP_TIME_CODE = "026";
    private static final String FIVE_IMAGE_LOADED_TIME_PREFIX = "time_0003_";
    private static final String TAG = ImageLoadBiReporter.class.getSimpleName();
    private static ImageLoadBiReporter instance;
    private static final Object LOCK = new Object();
    private static final int FIRST_INDEX = 1;

    /**
     * Target image count for a round; it is 5 until setStartCount replaces it.
     */
    private int maxIndex = 5;
    private final AtomicInteger loadStartIndex = new AtomicInteger();
    private final AtomicInteger loadEndIndex = new AtomicInteger();
    private volatile boolean firstTabHasLoaded = false;
    private ConcurrentHashMap<String, String> imageUrls = new ConcurrentHashMap<>();
    /**
     * Holds the first start time while a round runs, and is overwritten with the elapsed duration
     * when the round ends.
     */
    private long imageLoadTime;
    private CopyOnWriteArraySet<String> loadedImageUrls = new CopyOnWriteArraySet<>();

    public static ImageLoadBiReporter getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ImageLoadBiReporter();
            }
            return instance;
        }
    }

    /**
     * 图片加载成功后调用onLoaded，此url加入loadedImageUrls，包含此次图片加载结束的完整流程采集<br>
     *
     * @param url url
     */
    public synchronized void onLoaded(String url) {
        // Ignored when no round is armed, the target is already met, the URL is empty or the URL
        // was already counted, so repeated successes count once.
        if (!firstTabHasLoaded || loadEndIndex.get() == maxIndex || TextUtils.isEmpty(url)
                || loadedImageUrls.contains(url)) {
            return;
        }
        String loadedStartUrl = imageUrls.get(url);
        // Only URLs recorded by onStart in this round count, so images started after the target
        // was reached are skipped here.
        if (TextUtils.isEmpty(loadedStartUrl)) {
            return;
        }
        loadedImageUrls.add(loadedStartUrl);
        ImageLoaderLog.LOG.d(TAG, "onLoaded url = " + url);
        int currentIndex = loadEndIndex.incrementAndGet();
        if (currentIndex == maxIndex) {
            // Example: with count 5, the first start at 1000 ms and the fifth tracked finish at
            // 1800 ms give 800. That is sent as error_code time_0003_800 and time 800.
            imageLoadTime = System.currentTimeMillis() - imageLoadTime;
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            String errorCode = FIVE_IMAGE_LOADED_TIME_PREFIX + imageLoadTime;
            data.put(KEY_ERROR_CODE, errorCode);
            data.put(KEY_TIME, String.valueOf(imageLoadTime));
            // The status value comes from the WlacKit component, looked up at the moment of
            // reporting.
            data.put(KEY_ACC_STATUS, ComponentRepository.getRepository().lookup("WlacKit")
                    .create(IWlac.class).getWlacStatus());

            // 上报加载图片耗时信息并重置计数
            HiAnalysisApi.onEventWithPrefix(RUN_UP_TIME_CODE, data);
            // Disarming stops both onStart and onLoaded from counting until setStartCount begins a
            // new round.
            firstTabHasLoaded = false;
            loadStartIndex.set(-1);
            loadEndIndex.set(0);
        }
    }

    /**
     * 图片开始加载时调用onStart，判断url是否已经在imageUrls中，没有则放入imageUrls;<br>
     * 如果是首个图片，此处为图片加载结束的起始时间起点
     *
     * @param url url
     */
    public synchronized void onStart(String url) {
        // With a count of 0 the start index already equals maxIndex, so nothing is tracked and no
        // event is sent.
        if (!firstTabHasLoaded || loadStartIndex.get() == maxIndex || TextUtils.isEmpty(url)
                || imageUrls.containsKey(url)) {
            return;
        }
        int currentIndex = loadStartIndex.incrementAndGet();
        if (currentIndex == FIRST_INDEX) {
            imageLoadTime = System.currentTimeMillis();
            String logve = "First image start to load." + "currentIndex=" + currentIndex
                    + "imageLoadTime=" + imageLoadTime;
            ImageLoaderLog.LOG.d(TAG, logve);
        }
        // Stores the URL so onLoaded can match it; only the first maxIndex distinct URLs of a
        // round are stored.
        if (currentIndex <= maxIndex) {
            imageUrls.put(url, url);
            ImageLoaderLog.LOG.d(TAG, "start load url = " + url);
        }
    }

    /**
     * 重置所有数据
     */
    public synchronized void reset() {
        firstTabHasLoaded = false;
        loadStartIndex.set(0);
        loadEndIndex.set(0);
        imageUrls.clear();
        loadedImageUrls.clear();
    }

    /**
     * 重置数据并设置最大图片加载个数maxIndex，开始统计<br>
     *
     * @param count 需要统计的图片加载数目
     */
    public synchronized void setStartCount(int count) {
        // Resetting first keeps URLs and counters from an earlier round from completing the new
        // one.
        reset();
        ImageLoaderLog.LOG.d(TAG, "First tab loaded. " + "firstTabHasLoaded=" + firstTabHasLoaded);
        firstTabHasLoaded = true;
        maxIndex = count;
    }

}
