/*
 * Reports the user's sign result to the server and records in IsFlagSP whether the report
 * succeeded. Then, depending on isNeedQuery, it either asks the callback to run a follow-up query
 * or reports completion with the agreed state and a response code. Both branches read
 * ProtocolCacheManager.hasAgreedProtocol after the flag is written.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.impl;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.IAgreementCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.bean.AgreementReqBean;
import com.huawei.appgallery.agreement.impl.AgreementInfoManager;
import com.huawei.appgallery.agreement.protocolImpl.agreementservice.BaseResponse;
import com.huawei.appgallery.agreement.protocolImpl.protocol.ProtocolCacheManager;
import com.huawei.appgallery.agreement.protocolImpl.protocol.agreementservice.IProtocolTask;
import com.huawei.appgallery.agreement.protocolImpl.utils.sp.IsFlagSP;

/**
 * protocol report task.
 *
 */
public class ProtocolReportTask implements IProtocolTask {
    private static final String TAG = "ProtocolReportTask";
    /**
     * True: follow up with a query; false: report completion directly.
     */
    private final boolean isNeedQuery;

    private IAgreementReportTaskCallback callback;

    public void setCallback(IAgreementReportTaskCallback callback) {
        this.callback = callback;
    }

    public ProtocolReportTask(boolean isNeedQuery) {
        this.isNeedQuery = isNeedQuery;
    }

    @Override
    public void execute() {
        AgreementInfoManager.getHelper().reportSignResult(new IAgreementCallback() {
            @Override
            public void notify(AgreementReqBean req, BaseResponse response) {
                dealResBean(response);
            }

        });
    }

    private void dealResBean(BaseResponse response) {
        // Success needs both the return code and the response code to be 0.
        if (response == null || response.getRtnCode_() != 0 || response.getResponseCode() != 0) {
            if (response != null) {
                AgreementLog.LOG.e(TAG, "reportSignPro, response.getErrorCode_(): " + response.getRtnCode_());
            } else {
                AgreementLog.LOG.e(TAG, "sign response is null");
            }
            IsFlagSP.getInstance().putBoolean("is_report_agree_global_protocol_succ", false);
        } else {
            AgreementLog.LOG.i(TAG, "reportSignPro succ");
            IsFlagSP.getInstance().putBoolean("is_report_agree_global_protocol_succ", true);
        }
        boolean agreed = ProtocolCacheManager.hasAgreedProtocol();
        if (isNeedQuery) {
            // A follow-up query is requested only when an agreement is cached; otherwise nothing
            // is signalled.
            if (callback != null && agreed) {
                callback.executeQuery();
            }
        } else {
            if (callback != null) {
                // With no agreement cached, the flag is set to true even if the report failed.
                if (!agreed) {
                    IsFlagSP.getInstance().putBoolean("is_report_agree_global_protocol_succ", true);
                }
                // 1 stands for a null response; otherwise the two codes are added, so 0 and 0 give
                // 0 and return code 1 with response code 0 gives 1.
                int rspCode = 1;
                if (response != null) {
                    rspCode = response.getRtnCode_() + response.getResponseCode();
                }
                callback.onTaskComplete(agreed, rspCode);
            }
        }

    }
}
