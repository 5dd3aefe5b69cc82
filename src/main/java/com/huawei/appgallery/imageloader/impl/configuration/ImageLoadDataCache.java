/*
 * Batches image-load timings and sends them as one analytics event. startImageLoad opens a time
 * window if none is open, and endImageLoad adds a value and flushes once 10 seconds have passed
 * since the window opened. reportImageLoadEvent joins the values with commas, sends them, and
 * resets the window. Every method is synchronized on the single shared instance.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.fastapp.TelephoneInformationManager;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageLoadDataCache {

    private static final String TIME_PREFIX = "time_0001_";
    public static final String CAMMA_SYMBOL = ",";
    private static final String CODE_SUFFIX_IMAGE_LOAD = "030";
    private static final String KEY_ERROR_CODE = "error_code";
    private static String KEY_OPERATIONTYPE = "operationType";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String OPERATION_TYPE = "3";
    private static ImageLoadDataCache instance = new ImageLoadDataCache();

    /**
     * 0 means no window is open. If startImageLoad was never called, the first endImageLoad sees a
     * gap of at least 10000 and flushes at once.
     */
    private long initTime = 0;
    private List<String> imageLoadList = new ArrayList<>();
    private static final long TIME_TEN = 10000;

    public static ImageLoadDataCache getInstance() {
        return instance;
    }

    /**
     * The joined timings travel in the error_code field behind the "time_0001_" prefix, together
     * with the app version name and operation type "3".
     */
    private static void logImageLoadEvent(String executeTimeStr) {
        String versionName = TelephoneInformationManager.getVersionName(ApplicationContext.getContext());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_ERROR_CODE, TIME_PREFIX + executeTimeStr);
        map.put(KEY_VERSION_NAME, versionName);
        map.put(KEY_OPERATIONTYPE, OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_IMAGE_LOAD, map);
    }

    public synchronized void endImageLoad(long endTime) {
        String executeTime = String.valueOf(endTime);
        if (TextUtils.isEmpty(executeTime)) {
            return;
        }
        imageLoadList.add(executeTime);
        long currentTime = System.currentTimeMillis();
        // For example, a window opened at 1000 and an end at 12000 give 11000, which is at least
        // 10000, so the batch is reported.
        if (currentTime - initTime >= TIME_TEN) {
            reportImageLoadEvent();
        }
    }

    /**
     * Values "120" and "85" are sent as "120,85". An empty list sends nothing and leaves initTime
     * unchanged.
     */
    public synchronized void reportImageLoadEvent() {
        if (imageLoadList.size() > 0) {
            StringBuilder imageLoadTime = new StringBuilder();
            for (int i = 0; i < imageLoadList.size(); i++) {
                imageLoadTime.append(imageLoadList.get(i));
                if (i < imageLoadList.size() - 1) {
                    imageLoadTime.append(CAMMA_SYMBOL);
                }
            }
            logImageLoadEvent(imageLoadTime.toString());
            initTime = 0;
            imageLoadList.clear();
        }
    }

    public synchronized void startImageLoad(long time) {
        // While a window is open, later start times are ignored, so the window always measures
        // from the earliest start.
        if (this.initTime == 0) {
            this.initTime = time;
        }
    }
}
