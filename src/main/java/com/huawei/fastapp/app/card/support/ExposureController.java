/*
 * Checks whether views are on screen and uploads the exposure records queued in
 * ExposureDataProvider. An upload polls a batch for one service type, turns it into JSON and sends
 * it through ServerAgent. When the server answers with a non-zero code, ExposureCallback puts the
 * same batch back. tryReportExposure sends at once when the provider reports enough records, and
 * otherwise defers one upload by ten seconds. The upload counter and the enable flag are static,
 * so every instance shares them, and isExposureEnabled reads both.
 */
package com.huawei.fastapp.app.card.support;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.foundation.task.Task;
import com.huawei.appmarket.sdk.foundation.task.TaskDispatcher;
import com.huawei.appmarket.sdk.foundation.task.ThreadMode;
import com.huawei.appmarket.sdk.reflect.StringUtils;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appmarket.service.exposure.bean.ExposureRequest;
import com.huawei.appmarket.service.exposure.tracking.ExposureDataProvider;
import com.huawei.appmarket.support.video.util.VideoUtil;

import java.util.List;

public class ExposureController {

    private static final String TAG = "ExposureController";
    /**
     * getVisiblePercent is compared on a 0 to 100 scale here. A view that is 49.9 percent visible
     * is not exposed, and one at exactly 50 is.
     */
    private static final double VISIBLE_RATIO_THRESHOLD = 50D;
    /**
     * Incremented once for each request handed to ServerAgent, whether or not it succeeds.
     */
    private static volatile int reportCount = 0;
    private static volatile boolean exposureEnabled;

    /**
     * 报告曝光情况
     *
     * @param serviceType 服务类型标识
     */
    public void reportExposure(int serviceType) {
        ExposureDataProvider exposureDataController = ExposureDataProvider.getInstance();
        uploadExposure(exposureDataController, serviceType);
    }

    /**
     * 根据条件决定是否汇报曝光
     *
     * @param serviceType 服务标识
     */
    public void tryReportExposure(final ExposureDataProvider exposureDataController, final int serviceType) {
        // Zero pending records schedule nothing. At least one record, but not enough, schedules a
        // delayed upload.
        if (exposureDataController.hasEnoughDetails(serviceType)) {
            uploadExposure(exposureDataController, serviceType);
        } else if (exposureDataController.countDetails(serviceType) > 0) {
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                // Every call that reaches this branch posts its own delayed upload. After 10000 ms
                // the main thread only passes the work to a concurrent TaskDispatcher thread,
                // where uploadExposure polls whatever is pending at that moment.
                new Handler(looper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExposureRunnable runnable = new ExposureRunnable(exposureDataController, serviceType);
                        TaskDispatcher.INSTANCE.execute(ThreadMode.CONCURRENT, runnable);
                    }
                }, 10000L);

            }
        }
    }

    /**
     * 执行曝光上报动作
     *
     * @param exposureDataController 数据控制类
     * @param serviceType 服务标识
     */
    private void uploadExposure(ExposureDataProvider exposureDataController, int serviceType) {
        // 从待上报曝光数据中取出一批要上报的数据，并从待发送列表中移除
        List<ExposureDetail> exposureList = exposureDataController.pollDetails(serviceType);
        String exposureJson = exposureDataController.toExposureJson(exposureList, serviceType);
        // An empty JSON string ends the upload here with only a log line. No request is sent and
        // reportCount does not change.
        if (StringUtils.isEmpty(exposureJson)) {
            AppLogger.printInfo(TAG, "client.uploadExposure ignored, getExposureJson is empty.");
            return;
        }
        ExposureRequest exposureRequest = new ExposureRequest();
        exposureRequest.setExposure(exposureJson);
        exposureRequest.setServiceType_(serviceType);
        exposureRequest.setBlockIfProtocolNotAgreed(false);
        // The callback keeps the polled batch, so a failed request can return exactly these
        // records under the same service type.
        ExposureCallback exposureCallback = new ExposureCallback(exposureList);
        // Counted before sending, so from the first sent upload onward isExposureEnabled returns
        // false, even if that request fails.
        reportCount += 1;
        if (AppLogger.isLoggable()) {
            AppLogger.printDebug(TAG, "client.uploadExposure report times:" + reportCount);
        }
        ServerAgent.invokeServer(exposureRequest, exposureCallback);

    }

    /**
     * 判断view在外界是否可见，如果已经不属于全局可见图，则判断为不可见
     *
     * @return
     */
    public boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getHitRect(rect);

        // getGlobalVisibleRect overwrites rect. It returns true when any part of the view is on
        // screen and false when none of it is.
        return view.getGlobalVisibleRect(rect);
    }

    /**
     * 总可视面积>=50%判定item可被曝光
     *
     * @param view 检测是否可见
     * @return 是否可见
     */
    public boolean isViewExposed(View view) {
        if (view == null) {
            return false;
        }
        double visibleRatio = VideoUtil.getVisiblePercent(view);
        return visibleRatio >= VISIBLE_RATIO_THRESHOLD;
    }

    public static void setExposureEnabled(boolean enabled) {
        exposureEnabled = enabled;
    }

    public static boolean isExposureEnabled() {
        // With the flag set and reportCount at 0 this returns true. After one counted upload it
        // stays false, because the counter is only ever increased.
        return reportCount < 1 && exposureEnabled;
    }

    /**
     * Carries the provider and service type captured at scheduling time into the delayed upload.
     */
    private class ExposureRunnable implements Task {
        private ExposureDataProvider controller;
        private int serviceType;

        /**
         * @param controller
         * @param serviceType
         */
        public ExposureRunnable(ExposureDataProvider controller, int serviceType) {
            this.controller = controller;
            this.serviceType = serviceType;
        }

        @Override
        public void run() {
            uploadExposure(controller, serviceType);
        }
    }

    /**
     * 曝光上报请求的回调类
     */
    private static class ExposureCallback implements IServerCallBack {

        List<ExposureDetail> exposureDetails;

        /**
         * 构造器，用于存储曝光上报的数据列表
         *
         * @param exposureDetails 上报的数据列表
         */
        public ExposureCallback(List<ExposureDetail> exposureDetails) {
            this.exposureDetails = exposureDetails;
        }

        @Override
        public void notifyResult(RequestBean rBean, ResponseBean response) {
            if (rBean instanceof ExposureRequest) {
                ExposureRequest exposureRequest = (ExposureRequest) rBean;
                // A non-zero rtnCode or responseCode counts as a failure and re-queues the batch.
                // A success, or a bean that is not an ExposureRequest, leaves the batch alone.
                if (response.getRtnCode_() != 0
                        || response.getResponseCode() != 0) {
                    int serviceType = exposureRequest.getServiceType_();
                    // 曝光过程中出现异常，把待发列表中的曝光数据重新添加到队列中
                    ExposureDataProvider exposureDataController = ExposureDataProvider.getInstance();
                    exposureDataController.addDetails(exposureDetails, serviceType);
                }
            }

        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            // 无操作，不需要实现
        }
    }
}
