/*
 * Collects exposure details that share one set of channel parameters and sends them together as
 * one upload task. A batch is sent when its summed length reaches TRIGGER_LENGTH, when the
 * ten-second timer fires, or before details with different channel parameters are added. addBucket
 * appends a detail and calls checkBucket, which either uploads at once or starts the timer.
 * uploadNow sends a copy of the list, then clears it, resets the size and stops the timer. Every
 * method is synchronized, so callers and the timer callback never overlap.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AGDExposureManager {

    /**
     * 触发上报数据的大小
     */
    private static final int TRIGGER_LENGTH = 40000;

    /**
     * 上报使用的默认服务类型
     */
    private static final int APP_CENTER = 0;

    private static final String TAG = "AGDExposureManager";

    private ChannelParams params;

    /**
     * Sum of getLength() over the queued details, not the number of entries; it is compared with
     * TRIGGER_LENGTH and passed to the upload task, which uses it to decide whether to split the
     * batch.
     */
    private int size = 0;

    private final List<ExposureDetail> details = new ArrayList<>(0);

    private final ExposureTimer timer = new ExposureTimer(new ExposureTimer.ITimerCallback() {
        @Override
        public void onTimerEnd() {
            ExposureFrameLog.LOG.i(TAG, "AgdProBucket time is up, uploading...");
            uploadNow();
        }
    });

    private synchronized void checkBucket() {
        if (size >= TRIGGER_LENGTH) {
            uploadNow();
        } else {
            timer.startTiming();
        }
    }

    private synchronized void uploadNow() {
        ExposureFrameLog.LOG.i(TAG, "AgdProBucket uploadNow size" + details.size());
        if (details.isEmpty()) {
            return;
        }
        ArrayList<ExposureDetail> list = new ArrayList<>(details);
        ExposureUploadTask uploadTask = new ExposureUploadTask(APP_CENTER, list, true, size);
        uploadTask.setExpandExposureParams(params);
        uploadTask.run();
        // 上报结束后清空桶内数据
        details.clear();
        // 重置桶大小
        size = 0;
        timer.stopTiming();
    }

    public synchronized void addBucket(@NonNull ExposureDetail exposureDetail, @NonNull ChannelParams params) {
        if (AppLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "AgdProBucket addBucket length=" + exposureDetail.getLength());
        }

        // On the first call this.params is null, so the check fails, uploadNow returns early on
        // the empty list, and the params are simply stored; on later calls a change first sends
        // the old details with the old params.
        if (!params.equals(this.params)) {
            // 如果渠道信息变化，则先进行上报
            uploadNow();
            this.params = params;
        }
        details.add(exposureDetail);
        size += exposureDetail.getLength();
        if (AppLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "AgdProBucket current bucket length=" + size + ", current bucket size=" + details
                .size());
        }
        checkBucket();
    }
}
