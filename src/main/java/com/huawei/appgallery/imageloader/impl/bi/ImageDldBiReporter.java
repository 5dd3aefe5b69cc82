/*
 * Records per-URL download start times and, when reporting is switched on, passes the elapsed time
 * of each successful download to ImageLoadDataCache. Every start and success is also forwarded to
 * ImageLoadBiReporter regardless of the switch, so the first-tab timing runs on its own. Timing
 * relies on onStart being called before onSuccess with the same URL string.
 */
package com.huawei.appgallery.imageloader.impl.bi;

import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.configuration.ImageLoadDataCache;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片下载BI上报
 *
 */
public class ImageDldBiReporter {

    private static final String TAG = "ImageDldBiReporter";

    private static final Object LOCK = new Object();

    private static ImageDldBiReporter instance;

    /**
     * Keyed by URL; a second start for the same URL overwrites the first time, so only the latest
     * start is measured.
     */
    private Map<String, Long> timeMap = new ConcurrentHashMap<>();
    private boolean isReport;

    /**
     * The switch is read once, at the first getInstance, so the application context must be ready
     * by then, and later resource changes are not seen.
     */
    private ImageDldBiReporter() {
        // 上报开关，取自布尔资源
        isReport = ApplicationContext.getContext().getResources().getBoolean(
            1896153095
        );
    }

    /**
     * 获取实例对象
     *
     * @return ImageDldBiReporter
     */
    public static ImageDldBiReporter getInstance() {
        // The check and the creation both run under LOCK, so concurrent first calls still create
        // only one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ImageDldBiReporter();
            }
            return instance;
        }
    }

    public void onError(String url) {
        ImageLoaderLog.LOG.w(TAG, "Image download error! url : " + url);
    }

    public void onStart(String url) {
        if (isReport) {
            long now = System.currentTimeMillis();
            ImageLoadDataCache.getInstance().startImageLoad(now);
            timeMap.put(url, now);
        }

        ImageLoadBiReporter.getInstance().onStart(url);
    }

    public void onSuccess(String url) {
        if (isReport) {
            Long time = timeMap.get(url);
            // A success with no recorded start, such as one begun while reporting was off, is not
            // timed. For a start at 1000 ms and a success at 1350 ms, 350 is passed on.
            if (time != null) {
                long deltaTime = System.currentTimeMillis() - time;
                ImageLoadDataCache.getInstance().endImageLoad(deltaTime);
                timeMap.remove(url);
            }
        }

        ImageLoadBiReporter.getInstance().onLoaded(url);
    }
}
