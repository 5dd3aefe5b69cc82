/*
 * Sends one operation report request through ServerAgent and forwards the outcome to a
 * ReportListener. A result counts as success only when both the response code and the return code
 * are 0; anything else is reported as a failure. detach clears the listener, so results that
 * arrive later are dropped.
 */
package com.huawei.appmarket.service.login;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.framework.bean.operreport.OperReportRequest;

public class ReportCallback implements IServerCallBack {
    private ReportListener listener;

    ReportCallback(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyResult(RequestBean reqBean, ResponseBean resBean) {
        if (listener != null) {
            // Example: response code 0 with return code 1 goes to onReportFailed.
            if (resBean.getResponseCode() == 0 && resBean.getRtnCode_() == 0) {
                listener.onReportSuccess(reqBean, resBean);
            } else {
                listener.onReportFailed(reqBean, resBean);
            }
        }
    }

    @Override
    public void prePostResult(RequestBean reqBean, ResponseBean resBean) {

    }

    public void sendReport(String srcId, String reason, int serviceType) {
        OperReportRequest request = OperReportRequest.create(srcId, reason, serviceType);
        ServerAgent.invokeServer(request, this);
    }

    public void detach() {
        listener = null;
    }

    interface ReportListener {
        void onReportFailed(RequestBean reqBean, ResponseBean resBean);

        void onReportSuccess(RequestBean reqBean, ResponseBean resBean);
    }
}
