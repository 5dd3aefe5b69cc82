/*
 * Receives package-transfer callbacks over a binder stub and routes each result either to a
 * preload task or to a transfer callback, depending on the preload flag. Every package callback
 * first copies the timing figures in its statistics map into the shared PrefetchStats singleton.
 * Raw data, string bindings, status codes and completion for a transfer id go to the session held
 * by the TransferManager singleton. A runtime error raised while dispatching a binder call is
 * reported as an event with its stack trace when a context is present, then rethrown.
 */
package com.huawei.fastapp.app.prefetch;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PrefetchStats;
import com.huawei.fastapp.TransferManager;
import com.huawei.fastapp.TransferSession;
import com.huawei.fastapp.app.TransferCallback;
import com.huawei.fastapp.app.bean.TransferInfo;
import com.huawei.fastapp.app.bi.BiEventReporter;
import com.huawei.fastapp.app.bi.BiReporter;
import com.huawei.fastapp.app.preload.PreloadTask;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hbs2.framework.IShareDataListener;
import com.taobao.weex.utils.Trace;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareDataListener extends IShareDataListener.Stub
{

    private static final String TAG = "ShareDataListener";

    /**
     * Set only by the context constructor; the preload branches pass it to PreloadTask, and
     * onTransact reports errors only when it is non-null.
     */
    private Context context;
    /**
     * Set only by the callback constructor and null otherwise; every non-preload branch hands its
     * TransferInfo to it.
     */
    private final TransferCallback callback;

    public ShareDataListener(Context context) {
        callback = null;
        this.context = context;
    }

    public ShareDataListener(@NonNull TransferCallback callback) {
        this.callback = callback;
    }

    /**
     * Empty: manifest URL lists are accepted and discarded.
     */
    @Override
    public void onTransferManifestUrls(List<String> manifestUrls) {
    }

    @Override
    public void onTransferStreamPackage(int status, String manifestJson, int size, String checksum, String packageType,
        Map statisticsMap, boolean isHap, boolean isPreloadPackage) {
        Trace.beginSection("onTransferStreamPackage receive");
        Logger2.notice(TAG, "onTransferStreamPackage, code:" + status);
        updateTimings(statisticsMap);

        // The flag decides the route: a preload package goes to a fresh PreloadTask with the
        // stored context, anything else goes to the callback.
        if (isPreloadPackage) {
            Logger2.info(TAG, "onTransferStreamPackage, isPreloadPackage:true");
            PreloadTask task = new PreloadTask();
            task.preload(context,
                TransferInfo.forStreamPackage(status, packageType, size, manifestJson, checksum, isHap));
        } else {
            callback.onTransfer(
                TransferInfo.forStreamPackage(status, packageType, size, manifestJson, checksum, isHap));
        }
        Trace.endSection();
    }

    @Override
    public void onTransferStreamPackageWithCertificates(int statusCode, String manifestJson, int size,
        List<String> pkgCertificates, String packageType, Map statisticsMap, boolean isHap,
        boolean isPreloadPackage) {
        Trace.beginSection("onTransferStreamPackageWithCertificates receive");
        Logger2.notice(TAG, "onTransferStreamPackageWithCertificates , code:" + statusCode);
        updateTimings(statisticsMap);

        // At least two certificates are required; with fewer, only an error is logged and neither
        // the preload task nor the callback runs. With three entries, indices 0 and 1 are used and
        // the third is ignored.
        if (pkgCertificates == null || pkgCertificates.size() < 2) {
            Logger2.error(TAG, "certificates is null or size less than two");
        } else {
            String firstCertificate = pkgCertificates.get(0);
            String secondCertificate = pkgCertificates.get(1);
            if (isPreloadPackage) {
                Logger2.info(TAG, "onTransferStreamPackageWithCertificates, isPreloadPackage:true");
                PreloadTask task = new PreloadTask();
                task.preload(context, TransferInfo
                    .forStreamPackageWithCertificates(statusCode, packageType, size, manifestJson, firstCertificate,
                        secondCertificate, isHap));
            } else {
                callback.onTransfer(TransferInfo
                    .forStreamPackageWithCertificates(statusCode, packageType, size, manifestJson, firstCertificate,
                        secondCertificate, isHap));
            }
        }
        Trace.endSection();
    }

    @Override
    public void onTransferPackage(int statusCode, String packageName, Map statisticsMap, boolean isHap,
        boolean isPreloadPackage) {
        Trace.beginSection("onTransferPackage receive");
        Logger2.notice(TAG, "onTransferPackage, code:" + statusCode);
        updateTimings(statisticsMap);
        if (isPreloadPackage) {
            Logger2.info(TAG, "onTransferPackage, isPreloadPackage:true");
            PreloadTask task = new PreloadTask();
            task.preload(context, TransferInfo.forPackage(statusCode, packageName, isHap));
        } else {
            callback.onTransfer(TransferInfo.forPackage(statusCode, packageName, isHap));
        }
        // Runs after either branch, so the download finish time is stamped for preload and normal
        // packages alike, as the current millisecond time in string form.
        Logger2.info(TAG, "onTransferPackage setDownloadFinishTime");
        BiEventReporter.getInstance().setDownloadFinishTime("" + System.currentTimeMillis());
        Trace.endSection();
    }

    /**
     * Receives transferred data through a file descriptor.
     *
     * @param transferId transferId
     * @param fd file descriptor
     * @param num length of data
     */
    @Override
    public void onTransferData(String transferId, ParcelFileDescriptor fd, int num) {
        Logger2.debug(TAG, "onTransferData size:" + num);
        // Zero, negative or missing input is rejected before a buffer of num bytes is allocated.
        if (num <= 0 || fd == null) {
            Logger2.warn(TAG, "onTransferData: illegal argument");
            return;
        }
        byte[] res = new byte[num];
        FileDescriptor fileDescriptor = fd.getFileDescriptor();
        FileInputStream inputStream = new FileInputStream(fileDescriptor);
        try {
            // This is a single read call, and the session gets the count it returns rather than
            // num; that count can be less than num, or -1 at end of stream.
            int length = inputStream.read(res, 0, num);
            TransferSession session = TransferManager.getInstance().getSession();
            session.onDataReceived(transferId, res, length, true);
        } catch (IOException e) {
            Logger2.error(TAG, "read transferData stream error");
        } finally {
            try {
                // The stream wraps the descriptor taken from fd, so closing it also closes that
                // underlying descriptor.
                inputStream.close();
            } catch (IOException e) {
                Logger2.error(TAG, "close transferData stream error");
            }
        }
    }

    /**
     * Binds a data string to a transfer.
     *
     * @param transferId transferId
     * @param bindDataString transferDataString
     */
    @Override
    public void onTransferDataAsString(String transferId, String bindDataString) {
        Logger2.info(TAG, "onTransferDataAsString");
        // Any exception from the session lookup or the binding is caught and logged, so a failed
        // bind never reaches the binder caller.
        try {
            TransferManager.getInstance().getSession().bindDataString(transferId, bindDataString);
        } catch (Exception e) {
            Logger2.error(TAG, "close transferData stream error");
        }
    }

    /**
     * Cleans the data bound to a transfer.
     *
     * @param transferId transferId
     */
    @Override
    public void cleanBindData(String transferId) {
        // Unlike the bind call above, this call is not wrapped in a try block, so any exception
        // here propagates to the caller.
        TransferManager.getInstance().getSession().cleanBindData(transferId);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            // Delegates to the stub's own dispatch; this override only adds error reporting around
            // it.
            return super.onTransact(code, data, reply, flags);
        } catch (final RuntimeException e) {
            // Without a context no event can be reported, so the exception is rethrown unchanged.
            if (context == null)
            {
                throw e;
            }
            else
            {
                // Builds a one-entry map keyed by the interface name, whose value is "onTransact:"
                // followed by the full stack trace text.
                Map<String, String> eventExtraMap = new LinkedHashMap<String, String>()
                {
                {
                put("IShareDataListener", "onTransact:" + stackTraceToString(e));
            }
            };

                Logger2.debug(TAG, "AIDL: " + eventExtraMap.toString());
                BiReporter.reportEvent(context, "AIDL", eventExtraMap);
                // Rethrown after reporting, so the binder framework still sees the original
                // failure.
                throw e;
            }
        }
    }

    @Override
    public void onTransferOther(String transferId, String packageName, String statusCode, Map bindData,
        boolean isHap) {
        Trace.beginSection("onTransferOther");
        Logger2.info(TAG, "onTransferOther url, statusCode:" + statusCode);
        TransferSession session = TransferManager.getInstance().getSession();
        // The status code is stored before the bind data, and both are stored before completion is
        // notified.
        session.setStatusCode(transferId, statusCode);
        for (Object o : bindData.entrySet()) {
            Map.Entry item = (Map.Entry) o;
            Object key = item.getKey();
            Object val = item.getValue();
            // Only entries whose key and value are each a String or null are copied; for example,
            // an entry with an Integer value is skipped without a log.
            if (((key instanceof String) || (key == null)) && ((val instanceof String) || (val == null))) {
                session.putBindData(transferId, (String) key, (String) val);
            }
        }
        // Called only after the status and all accepted bind data for this transfer id are stored.
        session.notifyComplete(transferId);
        Trace.endSection();
    }

    /**
     * Prints the stack trace through a UTF-8 writer into a byte buffer and decodes it as UTF-8.
     * Returns an empty string if decoding throws, or a "Get exception" message if closing the
     * streams throws IOException.
     */
    private String stackTraceToString(Throwable e) {
        String output = "";
        try {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(baos, StandardCharsets.UTF_8))) {
                e.printStackTrace(printWriter);
                // The writer buffers its output, so it is flushed before the buffer is read;
                // without the flush the text could be partial or empty.
                printWriter.flush();
                try {
                    output = baos.toString("UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    Logger2.error(TAG, "UnsupportedEncodingException fail");
                }
            }
        } catch (IOException exception) {
            output = "Get exception : " + exception.toString();
        }

        return output;
    }

    /**
     * Stamps the receive time, then reads nine named entries from the map into PrefetchStats
     * fields through IntentUtils.cast to Long. The map must be non-null, since get is called on it
     * directly.
     */
    private void updateTimings(Map statisticsMap) {
        // Record the time at which this callback was received
        PrefetchStats.getInstance().receiveCallbackTime = System.currentTimeMillis();
        PrefetchStats.getInstance().startHbsServiceTime =
            IntentUtils.cast(statisticsMap.get("startHbsService"), Long.class, true);
        PrefetchStats.getInstance().onStartCommandTime =
            IntentUtils.cast(statisticsMap.get("onStartCommand"), Long.class, true);
        PrefetchStats.getInstance().selfPackageStartDownloadTime =
            IntentUtils.cast(statisticsMap.get("selfPackageStartDownload"), Long.class, true);
        PrefetchStats.getInstance().selfPackageDownloadResponseTime =
            IntentUtils.cast(statisticsMap.get("selfPackageDownloadResponse"), Long.class, true);
        PrefetchStats.getInstance().selfPackageEndDownloadTime =
            IntentUtils.cast(statisticsMap.get("selfPackageEndDownload"), Long.class, true);
        PrefetchStats.getInstance().selfPackageSize =
            IntentUtils.cast(statisticsMap.get("selfPackageSize"), Long.class, true);
        PrefetchStats.getInstance().prefetchStartTime =
            IntentUtils.cast(statisticsMap.get("prefetchStart"), Long.class, true);
        PrefetchStats.getInstance().prefetchResponseTime =
            IntentUtils.cast(statisticsMap.get("prefetchResponse"), Long.class, true);
        PrefetchStats.getInstance().prefetchEndTime =
            IntentUtils.cast(statisticsMap.get("prefetchEnd"), Long.class, true);

    }
}
