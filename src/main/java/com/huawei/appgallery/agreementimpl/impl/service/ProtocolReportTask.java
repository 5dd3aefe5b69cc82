/*
 * Reports the user's agree or disagree decision for every configured user agreement, associate
 * agreement and privacy statement to the server on a serial background queue. doSyncReport builds
 * one request entry per agreement id, skips the network call when the JSON of the new request
 * matches the last cached report, and otherwise sends it and caches the request in onReportResult.
 * The outcome reaches the optional IAgreementReportTaskCallback on the main thread as the signed
 * decision plus a success flag.
 */
package com.huawei.appgallery.agreementimpl.impl.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreementimpl.api.utils.BranchIdUtil;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgrReqBean;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgrReqInfo;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgreementV2ReqBean;
import com.huawei.appgallery.agreementimpl.impl.bean.SignAgreementV2ResBean;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.QueueType;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtocolReportTask {

    public static final String TMS_REPORT_ERROR = "206";
    public static final String TAG = "ProtocolReportTask";

    /**
     * The decision being reported; it goes into the request and every entry and is passed back to
     * the callback.
     */
    public final boolean mIsSigned;
    public IAgreementReportTaskCallback mReportCallback;

    public ProtocolReportTask(boolean isSigned) {
        mIsSigned = isSigned;
    }

    /**
     * Duplicate detection compares full JSON strings, so any change in country, language, id list,
     * branch id or entry order sends the report again; a missing cache or a serialization failure
     * returns false and forces a report.
     */
    private boolean checkIfAlreadyReported(@NonNull SignAgrReqBean newReportRequest) {
        JsonBean lastReportRequest = ProtocolCacheManager.getReportResult();
        if (lastReportRequest == null) {
            return false;
        }
        try {
            return StringUtils.isEqual(lastReportRequest.toJson(), newReportRequest.toJson());
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "checkIfAlreadyReported failed, " + e.toString());
            return false;
        }
    }

    public static SignAgrReqBean composeAppSignAgrReqBean(String homeCountry, String serviceCountry,
        boolean isSigned) {
        SignAgrReqBean signAgrReqBean = new SignAgrReqBean();
        // User agreement entries come first and privacy entries after; this order is part of the
        // JSON compared with the cached report.
        List<SignAgrReqInfo> signAgrReqInfoList = new ArrayList<>(getUserAgreementInfo(homeCountry,
            serviceCountry, isSigned));
        signAgrReqInfoList.addAll(getPrivacyInfo(homeCountry, serviceCountry, isSigned));
        signAgrReqBean.setSignInfo_(signAgrReqInfoList);
        return signAgrReqBean;
    }

    private void doSyncReport() {
        String homeCountry = ProtocolCacheManager.getHomeCountry();
        String serviceCountry = ProtocolCacheManager.getLanguage();
        SignAgreementV2ReqBean signReportRequest = new SignAgreementV2ReqBean(homeCountry, serviceCountry, mIsSigned);
        signReportRequest.setRequest_(composeAppSignAgrReqBean(homeCountry, serviceCountry, mIsSigned));

        // 若上次上报的内容与当前上报内容不同，才进行上报
        if (checkIfAlreadyReported(signReportRequest.getRequest_())) {
            // A duplicate of the last cached report is reported as successful without a server
            // call.
            ThreadUtils.MAIN.post(() -> {
                if (mReportCallback != null) {
                    mReportCallback.onReportResult(mIsSigned, true);
                }
            });
        } else {
            SignAgreementV2ResBean response = ((SignAgreementV2ResBean) ServerAgent.invokeServer(signReportRequest));
            // A null response only logs and records error 206; no callback is posted and nothing
            // is cached.
            if (response == null) {
                AgreementLog.LOG.e(TAG, "sign response is null");
                AgreementInfoManager.getHelper().error(TMS_REPORT_ERROR, "queryResBeanNull");
            } else {
                if (response.getRtnCode_() != 0 || response.getResponseCode() != 0) {
                    AgreementInfoManager.getHelper().error(TMS_REPORT_ERROR, "code=" + response.getErrCause());
                }
                // A non-null response reaches onReportResult even when its codes signal failure,
                // so the callback still hears about it.
                onReportResult(signReportRequest, response);
            }
        }
    }

    public static List<SignAgrReqInfo> getPrivacyInfo(String homeCountry, String serviceCountry, boolean isSigned) {
        Context context = ApplicationWrapper.getInstance().getContext();
        List<Integer> privacyAgreementIdList = AgreementInfoManager.getHelper().getPrivacyIdList(context);
        List<SignAgrReqInfo> userSignList = new ArrayList<>();
        for (Integer agreementId : privacyAgreementIdList) {
            SignAgrReqInfo agreementInfo = new SignAgrReqInfo(homeCountry, serviceCountry, isSigned);
            agreementInfo.setAgrType_(agreementId);
            // Every privacy entry shares the app privacy branch id, while user agreement entries
            // use the user protocol branch id.
            agreementInfo.setBranchId_(BranchIdUtil.getAppPrivacyBranchId(context));
            userSignList.add(agreementInfo);
        }
        return userSignList;
    }

    public static List<SignAgrReqInfo> getUserAgreementInfo(String homeCountry, String serviceCountry,
        boolean isSigned) {
        Context context = ApplicationWrapper.getInstance().getContext();
        AgreementHelper helper = AgreementInfoManager.getHelper();
        // Copied into a new list so that appending associate ids leaves the helper's list
        // unchanged.
        List<Integer> userAgreementIdList = new ArrayList<>(helper.getAgreementIdList(context));
        // Associate agreement ids are included only when the cache says the server supports them.
        if (ProtocolCacheManager.isServerSupportAssociateAgreement()) {
            userAgreementIdList.addAll(helper.getAssociateAgreementIdList(context));
        }
        List<SignAgrReqInfo> userSignList = new ArrayList<>();
        for (Integer agreementId : userAgreementIdList) {
            SignAgrReqInfo agreementInfo = new SignAgrReqInfo(homeCountry, serviceCountry, isSigned);
            agreementInfo.setAgrType_(agreementId);
            agreementInfo.setBranchId_(BranchIdUtil.getUserProtocolBranchId(context));
            userSignList.add(agreementInfo);
        }
        return userSignList;
    }

    private void onReportResult(@NonNull SignAgreementV2ReqBean signReportRequest,
        @NonNull SignAgreementV2ResBean response) {
        // Success requires both the return code and the response code to be 0.
        boolean isReportSuccessful = response.getRtnCode_() == 0 && response.getResponseCode() == 0;
        AgreementLog.LOG.i(TAG, "onReportResult, report result: " + isReportSuccessful);
        ProtocolCacheManager.setReportResult(signReportRequest.getRequest_());
        // mReportCallback is read when the post runs on the main thread, so a callback set or
        // cleared after execute decides who is told.
        ThreadUtils.MAIN.post(() -> {
            if (mReportCallback != null) {
                mReportCallback.onReportResult(mIsSigned, isReportSuccessful);
            }
        });
    }

    public void execute() {
        TaskExecutor2.BACKGROUND.submit(QueueType.SERIAL, this::doSyncReport);
    }

    /**
     * 上报回调设置
     *
     * @param callback 协议确认任务回调
     */
    public void setCallback(@Nullable IAgreementReportTaskCallback callback) {
        // Null is accepted and means no one is notified.
        mReportCallback = callback;
    }
}
