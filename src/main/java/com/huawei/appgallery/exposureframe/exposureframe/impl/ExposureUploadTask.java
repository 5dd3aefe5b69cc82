/*
 * Turns one batch of exposure details into one or more upload requests. run keeps the batch whole
 * below MAX_LENGTH and otherwise splits it at TRIGGER_LENGTH. Each part gets its exposure times
 * calculated and is serialized to JSON with the session id. It is then sent as an
 * ExposureRequestBean carrying the service type, the blocking flag and any channel parameters.
 * UploadCallback handles each response: success adds the details to statistics, and the first
 * failure resends once. A second failure drops the batch and reports it.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureBean;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureRequestBean;
import com.huawei.appgallery.exposureframe.exposureframe.utils.ExposureBIReporter;
import com.huawei.appgallery.exposureframe.exposureframe.utils.ServerReqKitImpl;
import com.huawei.appgallery.exposureframe.exposureframe.utils.StatisticsControl;
import com.huawei.appgallery.exposureframe.exposureframe.utils.Utils;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.SessionIdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 曝光上报任务
 */
public class ExposureUploadTask {
    private static final String TAG = "ExposureUploadTask";

    private int serviceType;
    private List<ExposureDetail> exposureDetailList;
    // 构建上报任务时，是否需要阻塞等待协议
    private boolean isBlockIfProtocolNotAgreed;
    private ChannelParams channelParams;
    /**
     * Total getLength() of the details as supplied by the caller; it only decides whether run
     * splits the list.
     */
    private int length;
    /**
     * Off unless setNeedReport is called; when on, each batch's callback calls reportStatistics
     * after a success or a final failure.
     */
    private boolean isNeedReport = false;

    /**
     * Carries one batch's details and report flag to its response; all handling is in
     * prePostResult, and notifyResult does nothing.
     */
    public class UploadCallback implements IServerCallBack {

        List<ExposureDetail> detailList;

        boolean isNeedReport;

        public UploadCallback(List<ExposureDetail> details, boolean needReport) {
            detailList = details;
            isNeedReport = needReport;
        }

        @Override
        public int onProgressUpdate(int resultCode, RequestBean request, ResponseBean response) {
            return IServerCallBack.super.onProgressUpdate(resultCode, request, response);
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
            // Responses to any other request type are ignored.
            if (!(requestBean instanceof ExposureRequestBean)) {
                return;
            }
            ExposureRequestBean request = (ExposureRequestBean) requestBean;
            // Success requires both the return code and the response code to be 0; only then are
            // the batch's details added to statistics.
            if (responseBean.getRtnCode_() == 0 && responseBean.getResponseCode() == 0) {
                StatisticsControl.getInstance().addStatistics(detailList);
                if (isNeedReport) {
                    ExposureBIReporter.reportStatistics();
                }
            } else {
                ExposureFrameLog.LOG.i(TAG, "upload failed, ExposureRequestBean ts: " + request.getTs_());
                // Requests start with retry 1, so the first failure resends the same request once
                // with retry 0, a new timestamp and a fresh callback for the same details; a
                // second failure sees retry 0 and drops the batch.
                if (request.getRetry() == 1) {
                    request.setRetry(0);
                    request.setTs_(String.valueOf(System.currentTimeMillis()));
                    UploadCallback uploadCallback = new UploadCallback(detailList, isNeedReport);
                    ServerReqKitImpl.getInstance().invokeServer(request, uploadCallback);
                    ExposureFrameLog.LOG.i(TAG, "launch a retry request, ts: " + request.getTs_());
                } else {
                    // 抛弃数据
                    ExposureBIReporter.reportFailure(detailList.size(), "rtnCode = " + responseBean.getRtnCode_() + " ," +
                            "responseCode = " + responseBean.getResponseCode());
                    // 需要时上报统计数据
                    if (isNeedReport) {
                        ExposureBIReporter.reportStatistics();
                    }
                    ExposureFrameLog.LOG.i(TAG, "retry tag is no, abandon this request, ts: " + request.getTs_());
                }
            }
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        }
    }

    /**
     * 构造函数
     */
    public ExposureUploadTask(int serviceType, List<ExposureDetail> exposureDetails, boolean isBlock, int length) {
        this.serviceType = serviceType;
        this.exposureDetailList = exposureDetails;
        isBlockIfProtocolNotAgreed = isBlock;
        this.length = length;
    }

    /**
     * Returns an empty string when JSON conversion throws, and run treats that as a reason to skip
     * the batch.
     */
    private String generateUploadExposure(int serviceType, List<ExposureDetail> exposureDetails) {
        ExposureBean exposureBean = new ExposureBean();
        exposureBean.setSessionId(SessionIdManager.getInstance().getSessionId(serviceType));
        exposureBean.setExposureDetailList(exposureDetails);
        String exposureStr = "";
        try {
            exposureStr = exposureBean.toJson();
        } catch (IllegalAccessException e) {
            ExposureFrameLog.LOG.w(TAG, "generateUploadExposure error, ExposureBean toString failed:" + e.toString());
        }
        return exposureStr;
    }

    public void run() {

        List<List<ExposureDetail>> exposureDetailLists = new ArrayList<>();
        // Example: a length of 30000 is sent as one request, while 50000 or more is split by
        // Utils.splitExposureDetailList with limit TRIGGER_LENGTH (40000); each part then gets its
        // own request, callback and retry.
        if (length < ExposureManager.MAX_LENGTH) {
            exposureDetailLists.add(exposureDetailList);
        } else {
            // 按TRIGGER_LENGTH分割数据
            exposureDetailLists = Utils.splitExposureDetailList(exposureDetailList, ExposureManager.TRIGGER_LENGTH);
        }
        // 发送多个请求
        for (List<ExposureDetail> exposureDetails : exposureDetailLists) {
            // Empty parts are skipped without sending.
            if (ListUtils2.isEmpty(exposureDetails)) {
                ExposureFrameLog.LOG.e(TAG, "empty exposureDetails, abort upload.");
                continue;
            }
            // 上报前处理曝光数据
            ExposureUtils.calculateExposureTimes(exposureDetails);
            String uploadingExposureStr = generateUploadExposure(serviceType, exposureDetails);
            if (TextUtils.isEmpty(uploadingExposureStr)) {
                ExposureFrameLog.LOG.e(TAG, "ExposureDetailList toJson failed, abort upload");
                continue;
            }
            // 默认需要retry
            ExposureRequestBean exposureRequestBean = new ExposureRequestBean();
            exposureRequestBean.setExposure(uploadingExposureStr);
            exposureRequestBean.setServiceType_(serviceType);
            exposureRequestBean.setBlockIfProtocolNotAgreed(isBlockIfProtocolNotAgreed);
            exposureRequestBean.setRetry(1);
            // The timestamp identifies the request in the logs; the retry path replaces it.
            exposureRequestBean.setTs_(String.valueOf(System.currentTimeMillis()));
            UploadCallback uploadCallback = new UploadCallback(exposureDetails, isNeedReport);
            // Channel fields are set only when setExpandExposureParams supplied parameters, as the
            // AGD path does; other batches are sent without them.
            if (channelParams != null) {
                exposureRequestBean.setCallType(channelParams.callType);
                exposureRequestBean.setChannelId(channelParams.channelId);
                exposureRequestBean.setReferrer(channelParams.referrer);
                exposureRequestBean.setThirdPartyPkg(channelParams.thirdPartyPkg);
                exposureRequestBean.setGlobalTrace(channelParams.globalTrace);
                exposureRequestBean.setInstallType(channelParams.installType);
            }
            ExposureFrameLog.LOG.i(TAG, "launch a ExposureRequestBean, ts: " + exposureRequestBean.getTs_());
            ServerReqKitImpl.getInstance().invokeServer(exposureRequestBean, uploadCallback);
        }
    }

    /**
     * Must be called before run, which copies the flag into each callback it creates.
     */
    public void setNeedReport(boolean isNeedReport) {
        this.isNeedReport = isNeedReport;
    }

    /**
     * Must be called before run for the parameters to reach the requests.
     */
    public void setExpandExposureParams(ChannelParams params) {
        channelParams = params;
    }
}
