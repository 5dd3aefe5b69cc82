/*
 * Queues exposure details into one bucket per service type, keeping each bucket's summed
 * getLength() in a parallel map, and sends a bucket as an ExposureUploadTask. The click, single
 * and batch add methods all append to a bucket and then call checkBucket. checkBucket uploads a
 * bucket once it reaches TRIGGER_LENGTH; otherwise it starts a shared ten-second timer that
 * uploads only the most recently used service type. Upload-all methods flush every bucket, and
 * uploadOOBE flushes one bucket without waiting for protocol agreement. Details bound to channel
 * parameters are passed to a separate AGDExposureManager.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureResponseBean;
import com.huawei.appgallery.foundation.adsource.AdSourceUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All public methods except uploadAgdProExposure synchronize on this instance, as do the bucket
 * accessors they call.
 */
@ApiDefine(uri = IExposureManager.class)
@Singleton
public class ExposureManager implements IExposureManager {
    // oobe阶段的曝光场景
    public static final String FORCED_EXPOSURE_SCENE_OOBE = "oobe";

    /**
     * 最大上报数据大小
     */
    public static final int MAX_LENGTH = 50000;

    /**
     * 触发上报数据的大小，小于MAX_LENGTH
     */
    public static final int TRIGGER_LENGTH = 40000;

    private static final String TAG = "ExposureManager";

    private AGDExposureManager agdExposureManager;

    static {
        // Registers ExposureResponseBean as the response type for "client.uploadExposure", once,
        // when the class is loaded.
        ServerAgent.registerResponse("client.uploadExposure", ExposureResponseBean.class);
    }

    /**
     * Each bucket is keyed by the service type passed in; bucketSizeMap holds that bucket's
     * getLength() total, and every add and upload path updates both maps together.
     */
    private volatile Map<Integer, List<ExposureDetail>> bucketMap = new HashMap<>();
    private volatile Map<Integer, Integer> bucketSizeMap = new HashMap<>();
    /**
     * Last service type that received data; when the shared timer fires it uploads only this
     * bucket, so other buckets wait for the size trigger or an upload-all call.
     */
    private volatile int currentServiceType;
    private ExposureTimer timer;

    public ExposureManager() {
        agdExposureManager = new AGDExposureManager();
        timer = new ExposureTimer(new ExposureTimer.ITimerCallback() {
            @Override
            public void onTimerEnd() {
                ExposureFrameLog.LOG.i(TAG, "time is up, uploading...");
                uploadNow(currentServiceType, false);
            }
        });
    }

    /**
     * A full bucket is uploaded at once and the countdown restarts, so the next timed upload comes
     * a full period later; otherwise the timer is started if idle and left counting if already
     * running.
     */
    private void checkBucket(int serviceType) {
        if (getBucketSize(serviceType) >= TRIGGER_LENGTH) {
            uploadNow(serviceType, false);
            timer.reStartTiming();
        } else {
            timer.startTiming();
        }
    }

    // 单独使用getBucket时，需要添加锁
    private synchronized List<ExposureDetail> getBucket(int serviceType) {
        List<ExposureDetail> exposureDetailList = bucketMap.get(serviceType);
        if (exposureDetailList == null) {
            ExposureFrameLog.LOG.i(TAG, "getBucket return null, serviceType = " + serviceType);
            for (Map.Entry<Integer, List<ExposureDetail>> entry : bucketMap.entrySet()) {
                ExposureFrameLog.LOG.i(TAG, "serviceType:" + entry.getKey() + ", bucket size:" + entry.getValue().size());
            }
        }
        return exposureDetailList;
    }

    // 单独使用getBucketSize时，需要添加锁
    private synchronized int getBucketSize(int serviceType) {
        if (bucketSizeMap.get(serviceType) == null) {
            ExposureFrameLog.LOG.i(TAG, "getBucketSize return null, serviceType = " + serviceType);
            for (Integer key : bucketSizeMap.keySet()) {
                ExposureFrameLog.LOG.i(TAG, "serviceType:" + key + ", bucket size:" + bucketMap.get(key).size());
            }
            return 0;
        }
        return bucketSizeMap.get(serviceType);
    }

    // 单独使用setBucketSize时，需要添加锁
    private synchronized void setBucketSize(int serviceType, int size) {
        bucketSizeMap.put(serviceType, size);
    }

    /**
     * Despite its name, this also appends the detail to its bucket and creates both map entries on
     * the first detail of a service type; e.g. details of length 300 and 200 into an empty bucket
     * leave two entries and a size of 500.
     */
    private void setBucketSizeMap(int serviceType, ExposureDetail exposureDetail) {
        List<ExposureDetail> exposureDetailList = getBucket(serviceType);
        if (exposureDetailList == null) {
            ExposureFrameLog.LOG.i(TAG, "new serviceType: " + serviceType + ", creating a new bucket...");
            List<ExposureDetail> exposureDetails = new ArrayList<>();
            exposureDetails.add(exposureDetail);
            bucketMap.put(serviceType, exposureDetails);
            bucketSizeMap.put(serviceType, exposureDetail.getLength());
        } else {
            exposureDetailList.add(exposureDetail);
            bucketSizeMap.put(serviceType, getBucketSize(serviceType) + exposureDetail.getLength());
        }
    }

    /**
     * Registers each detail info's attribution string with AdSourceUtil, skipping null infos and
     * empty strings; a null detail or an empty info list is only logged.
     */
    private void registerAdSource(ExposureDetail exposureDetail) {
        if (exposureDetail == null) {
            ExposureFrameLog.LOG.w(TAG, "exposureDetail is null.");
            return;
        }
        ArrayList<ExposureDetailInfo> exposureDetailInfos = exposureDetail.getDetailInfos();
        if (ListUtils2.isEmpty(exposureDetailInfos)) {
            ExposureFrameLog.LOG.w(TAG, "exposureDetailInfos is null.");
            return;
        }
        for (ExposureDetailInfo exposureDetailInfo : exposureDetailInfos) {
            if (exposureDetailInfo == null) {
                continue;
            }

            if (TextUtils.isEmpty(exposureDetailInfo.getHarmonyAttributionInfo())) {
                continue;
            }

            AdSourceUtil.registerSource(exposureDetailInfo.getHarmonyAttributionInfo(), 0);
        }
    }

    @Override
    public synchronized void addClickExposure(int serviceType, BaseCardBean baseCardBean) {
        // A click needs a detail id; without one nothing is queued and the current service type is
        // left unchanged.
        if (baseCardBean == null || TextUtils.isEmpty(baseCardBean.getDetailId_())) {
            ExposureFrameLog.LOG.i(TAG, "call addClickExposure with null bean or null detail id");
            return;
        }
        currentServiceType = serviceType;
        ExposureDetail exposureDetail = new ExposureDetail();
        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(baseCardBean.getDetailId_());
        // 点击行为，曝光类型为 点击
        exposureDetailInfo.setExposureType("click");
        ArrayList<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        exposureDetailInfos.add(exposureDetailInfo);
        exposureDetail.setDetailInfos(exposureDetailInfos);
        // LayoutID未配置
        String layoutId = TextUtils.isEmpty(baseCardBean.getLayoutID()) ? "0" : baseCardBean.getLayoutID();
        exposureDetail.setLayoutId_(layoutId);
        // 如果当前bucket不存在，则创建新bucket
        setBucketSizeMap(serviceType, exposureDetail);
        checkBucket(serviceType);
        // getBucket is non-null here because setBucketSizeMap just created the bucket, and an
        // upload in checkBucket only clears the list without removing its entry.
        ExposureFrameLog.LOG.i(TAG, "addClickExposure, current bucket length=" + getBucketSize(serviceType) + ", " +
            "current bucket size=" + getBucket(serviceType).size());
    }

    @Override
    public synchronized void addExposure(int serviceType, ExposureDetail exposureDetail) {
        if (AppLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "addExposure, serviceType: " + serviceType + ", length=" + exposureDetail.getLength());
        }

        registerAdSource(exposureDetail);
        currentServiceType = serviceType;
        setBucketSizeMap(serviceType, exposureDetail);
        if (AppLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "current bucket length=" + getBucketSize(serviceType) + ", " + "current bucket size=" + getBucket(serviceType).size());
        }
        checkBucket(serviceType);
    }

    @Override
    public synchronized void addExposures(int serviceType, List<ExposureDetail> exposureDetailList) {
        ExposureFrameLog.LOG.i(TAG, "addExposures, serviceType: " + serviceType + ", size: "
            + (exposureDetailList == null ? 0 : exposureDetailList.size()));
        if (ListUtils2.isEmpty(exposureDetailList)) {
            return;
        }
        currentServiceType = serviceType;
        int length = 0;
        // Lengths are summed and ad sources registered first, so the size grows by the whole batch
        // in one step; a batch beyond TRIGGER_LENGTH is then uploaded by checkBucket and split by
        // the task.
        for (ExposureDetail exposureDetail : exposureDetailList) {
            length += exposureDetail.getLength();
            registerAdSource(exposureDetail);
        }

        List<ExposureDetail> exposureDetails = getBucket(serviceType);
        if (exposureDetails == null) {
            ExposureFrameLog.LOG.i(TAG, "new serviceType: " + serviceType + ", creating a new bucket...");
            // The bucket is a copy, so the caller's list is not changed when the bucket is later
            // cleared, and later changes to the caller's list do not reach the bucket.
            exposureDetails = new ArrayList<>(exposureDetailList);
            bucketMap.put(serviceType, exposureDetails);
            bucketSizeMap.put(serviceType, length);
        } else {
            exposureDetails.addAll(exposureDetailList);
            bucketSizeMap.put(serviceType, getBucketSize(serviceType) + length);
        }
        ExposureFrameLog.LOG.i(TAG, "current bucket length=" + getBucketSize(serviceType) + ", current bucket size=" +
            getBucket(serviceType).size());
        checkBucket(serviceType);
    }

    @Override
    public void uploadAgdProExposure(int serviceType, ExposureDetail exposureDetail, ChannelParams params) {
        // serviceType is not passed on; the AGD manager keeps a single bucket with its own timer
        // and uploads with service type 0.
        agdExposureManager.addBucket(exposureDetail, params);
    }

    @Override
    public synchronized void uploadAllNoReportNow() {
        ExposureFrameLog.LOG.i(TAG, "uploadAllNoReportNow");
        // uploadNow empties buckets but never removes keys, so the key set is not changed during
        // the loop; empty buckets return early. This variant leaves the timer running and turns
        // statistics reporting off.
        for (int serviceType : bucketMap.keySet()) {
            uploadNow(serviceType, false);
        }
    }

    @Override
    public synchronized void uploadAllNow() {
        ExposureFrameLog.LOG.i(TAG, "uploadAllNow");
        // Each task here reports statistics after its response.
        for (int serviceType : bucketMap.keySet()) {
            uploadNow(serviceType, true);
        }
        // 数据全部上报结束后停止定时器
        timer.stopTiming();
    }

    public synchronized void uploadNow(int serviceType, boolean isNeedReport) {
        ExposureFrameLog.LOG.i(TAG, "uploadNow, serviceType: " + serviceType);
        // With nothing queued, the bucket, the size and the timer are left untouched.
        if (ListUtils2.isEmpty(getBucket(serviceType))) {
            return;
        }
        ArrayList<ExposureDetail> exposureDetails = new ArrayList<>(getBucket(serviceType));
        boolean isBlockIfProtocolNotAgreed = true;
        // oobe场景下的上报不因协议未同意而阻塞
        if (exposureDetails.get(0).getScene().equals(FORCED_EXPOSURE_SCENE_OOBE)) {
            isBlockIfProtocolNotAgreed = false;
        }
        // The size is read and the bucket reset before the task runs; the task sends the
        // independent copy, and the next add starts counting from zero.
        int length = getBucketSize(serviceType);
        getBucket(serviceType).clear();
        setBucketSize(serviceType, 0);

        ExposureUploadTask uploadTask = new ExposureUploadTask(serviceType, exposureDetails, isBlockIfProtocolNotAgreed,
            length);
        uploadTask.setNeedReport(isNeedReport);
        uploadTask.run();
    }

    /**
     * {@link IExposureManager#uploadOOBE(int)}
     */
    @Override
    public synchronized void uploadOOBE(int serviceType) {
        ExposureFrameLog.LOG.i(TAG, "uploadOOBE, serviceType: " + serviceType);
        if (ListUtils2.isEmpty(getBucket(serviceType))) {
            return;
        }
        // Unlike uploadNow, the batch is always sent without protocol blocking, whatever its
        // scene, and statistics reporting stays at the task's default of off.
        ArrayList<ExposureDetail> exposureDetails = new ArrayList<>(getBucket(serviceType));
        int length = getBucketSize(serviceType);
        getBucket(serviceType).clear();
        setBucketSize(serviceType, 0);

        ExposureUploadTask uploadTask = new ExposureUploadTask(serviceType, exposureDetails, false, length);
        uploadTask.run();
    }

}
