/*
 * Implements the ShareDataListener.Stub callbacks and sends them to two places: prefetch results
 * go to the shared PrefetchManager response cache, and package download outcomes go to the
 * PackageLoader given at construction. For a prefetched URL, the cache gets a location change,
 * response bytes read from a passed file descriptor, a status code and headers followed by a
 * finished mark, or a prepare step, in whatever order the caller sends them. Each of the three
 * notify methods first copies timing values from its map into the LoadProfiler singleton and then
 * hands a DownloadTask to the loader.
 */
package com.huawei.fastapp.app.listener;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.PackageLoader;
import com.huawei.fastapp.app.analytics.AppStartReporter;
import com.huawei.fastapp.app.model.DownloadTask;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hbs2.framework.ShareDataListener;
import com.huawei.hbs2.framework.prefetch.PrefetchManager;
import com.huawei.hbs2.framework.prefetch.PrefetchResponseCache;
import com.huawei.hbs2.framework.util.LoadProfiler;
import com.taobao.weex.utils.Trace;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferDataListener extends ShareDataListener.Stub {
    private static final String TAG = "ShareDataListener";

    /**
     * Receives every DownloadTask built by the notify methods; it is set once in the constructor
     * and never replaced.
     */
    private final PackageLoader callback;

    public TransferDataListener(@NonNull PackageLoader callback) {
        this.callback = callback;
    }

    /**
     * Stamps the local receive time first, then copies nine timing and size entries from the
     * sender's map into LoadProfiler, each through IntentUtils.cast with Long as the target type.
     * The map must be non-null because get is called on it directly.
     */
    private void recordTimings(Map map) {
        LoadProfiler.getInstance().activityReceivePrefetchTime = System.currentTimeMillis();
        LoadProfiler.getInstance().startTime = IntentUtils.cast(map.get("startHbsService"), Long.class, true);
        LoadProfiler.getInstance().onStartCommandTime = IntentUtils.cast(map.get("onStartCommand"), Long.class, true);
        LoadProfiler.getInstance().firstPackDownloadStartTime = IntentUtils.cast(map.get("selfPackageStartDownload"), Long.class, true);
        LoadProfiler.getInstance().firstPackDownloadResponseTime = IntentUtils.cast(map.get("selfPackageDownloadResponse"), Long.class, true);
        LoadProfiler.getInstance().firstPackDownloadEndTime = IntentUtils.cast(map.get("selfPackageEndDownload"), Long.class, true);
        LoadProfiler.getInstance().firstPackSize = IntentUtils.cast(map.get("selfPackageSize"), Long.class, true);
        LoadProfiler.getInstance().prefetchStartTime = IntentUtils.cast(map.get("prefetchStart"), Long.class, true);
        LoadProfiler.getInstance().prefetchResponseTime = IntentUtils.cast(map.get("prefetchResponse"), Long.class, true);
        LoadProfiler.getInstance().prefetchEndTime = IntentUtils.cast(map.get("prefetchEnd"), Long.class, true);
    }

    @Override
    public void onPathUpdated(String originUrl, String newUrl) {
        FastAppLog.info(TAG, "onTransferDataAsString");
        try {
            // Exceptions are logged and swallowed, so this callback never throws back to the
            // caller.
            PrefetchManager.getInstance().getCache().setLocation(originUrl, newUrl);
        } catch (Exception e) {
            FastAppLog.error(TAG, "close transferData stream error");
        }
    }
    @Override
    public void onFinished(String url) {
        PrefetchResponseCache cache =
                PrefetchManager.getInstance().getCache();
        cache.prepareEntry(url);
    }

    @Override
    public void onFileReady(String url, ParcelFileDescriptor parcelFileDescriptor, int maxByteRead) {
        FastAppLog.debug(TAG, "onTransferData size:" + maxByteRead);
        // A non-positive size or a null descriptor returns before the buffer is allocated, so the
        // allocation size is always at least one.
        if (maxByteRead <= 0 || parcelFileDescriptor == null) {
            FastAppLog.warn(TAG, "onTransferData: illegal argument");
            return;
        }
        byte[] result = new byte[maxByteRead];
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        FileInputStream is = new FileInputStream(fileDescriptor);
        try {
            // Reads repeat until maxByteRead bytes arrive or the stream ends, so ret can be fewer
            // than maxByteRead, or -1 if it ended first. ret, not
            // the buffer length, is the count handed to writeData.
            int ret = is.read(result, 0, maxByteRead);
            int n;
            // Example: with maxByteRead 100, reads of 60 and then 40 give ret 100 and the loop
            // stops; a read returning 0 or -1 also stops it, leaving ret at the bytes gathered so
            // far.
            while (ret > 0 && ret < maxByteRead && (n = is.read(result, ret, maxByteRead - ret)) > 0) {
                ret += n;
            }
            PrefetchManager.getInstance().getCache().writeData(url, result, ret, true);
        } catch (IOException e) {
            // A failed read is only logged; writeData is skipped, so this call stores no data for
            // the URL.
            FastAppLog.error(TAG, "read transferData stream error");
        } finally {
            try {
                // Runs whether the read succeeded or threw.
                is.close();
            } catch (IOException e) {
                FastAppLog.error(TAG, "close transferData stream error");
            }
        }
    }

    @Override
    public void onListReady(List<String> list) {

    }

    @Override
    public void onPackageInstalled(String url, String installPath, String statusCode, Map contentEncoding, boolean success) {
        Trace.beginSection("onTransferOther");
        FastAppLog.info(TAG, "onTransferOther url, statusCode:" + statusCode);
        PrefetchResponseCache cache = PrefetchManager.getInstance().getCache();
        // The status code and all headers are stored before markFinished runs.
        cache.setStatusCode(url, statusCode);
        // contentEncoding must be non-null because entrySet is called on it; the raw cast is
        // needed because the interface declares an untyped Map.
        for (Map.Entry entry : (Set<Map.Entry>) contentEncoding.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Only String or null keys and values become headers; an entry of any other type, such
            // as an Integer value, is skipped silently.
            if ((key instanceof String || key == null) && (value instanceof String || value == null)) {
                cache.putHeader(url, (String) key, (String) value);
            }
        }
        cache.markFinished(url);
        Trace.endSection();
    }

    @Override
    public void notifyProgress(int errorCode, String pkgPath, Map map, boolean prefetchComplete) {
        Trace.beginSection("onTransferPackage receive");
        FastAppLog.info(TAG, "Activity Receive MSG_FAST_ZIP_SUCCESS, code:" + errorCode);
        recordTimings(map);
        callback.onSubPackageResponse(DownloadTask.createNormal(errorCode, pkgPath, prefetchComplete));
        FastAppLog.info(TAG, "onTransferPackage setDownloadFinishTime");
        // The finish time is the current epoch milliseconds turned into a string by concatenation,
        // recorded after the loader callback returns.
        AppStartReporter.getInstance().setDownloadFinishTime(System.currentTimeMillis() + "");
        Trace.endSection();
    }

    @Override
    public void notifyDownloadStatus(int errorCode, String fileName, int md5Code, String md5, String priority, Map map, boolean prefetchComplete) {
        Trace.beginSection("onTransferStreamPackage receive");
        FastAppLog.info(TAG, "Activity Receive MSG_FAST_ZIP_SUCCESS, code:" + errorCode);
        recordTimings(map);
        callback.onSubPackageResponse(DownloadTask.createStream(errorCode, priority, md5Code, fileName, md5, prefetchComplete));
        Trace.endSection();
    }

    @Override
    public void notifyDownloadStatusList(int errorCode, String fileName, int md5Code, List<String> md5s, String priority, Map map, boolean prefetchComplete) {
        Trace.beginSection("onTransferStreamPackageWithCertificates receive");
        FastAppLog.info(TAG, "onTransferStreamPackageWithCertificates Activity Receive MSG_FAST_ZIP_SUCCESS, code:" + errorCode);
        recordTimings(map);
        // The first two entries become the two values given to createStreamWithExtra, and any
        // further entries are ignored. With a null list or fewer than two entries, only an error
        // is logged and the loader receives no task, although the timings were already recorded.
        if (md5s == null || md5s.size() < 2) {
            FastAppLog.error(TAG, "certificates is null or size less than two");
        } else {
            callback.onSubPackageResponse(DownloadTask.createStreamWithExtra(errorCode, priority, md5Code, fileName, md5s.get(0), md5s.get(1), prefetchComplete));
        }
        Trace.endSection();
    }
}
