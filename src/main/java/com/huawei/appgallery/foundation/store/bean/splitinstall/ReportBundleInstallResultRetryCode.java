/*
 * Decides whether a bundle install report is sent again. Only a BundleInstallResultReportReqBean
 * whose result is SUCCESS and whose response has a nonzero return code or response code qualifies.
 * Before returning true, it stores true under "scheduleWifiChangeJob" in FlagStore.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.remedyreport.remedyreport.api.IRetryCode;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.FlagStore;

/**
 * retry when reporting a successful install result fails<br>
 *  
 *
 */
public class ReportBundleInstallResultRetryCode implements IRetryCode {
    public static final String SP_SCHEDULE_WIFI_CHANGE_JOB = "scheduleWifiChangeJob";

    @Override
    public boolean needRetry(RequestBean requestBean, ResponseBean responseBean) {
        // Any other request type is never retried.
        if (!(requestBean instanceof BundleInstallResultReportReqBean)) {
            return false;
        }

        BundleInstallResultReportReqBean bundleInstallResultReportReqBean = (BundleInstallResultReportReqBean) requestBean;
        if (bundleInstallResultReportReqBean.getResult() != BundleInstallResultReportReqBean.SUCCESS) {
            return false;
        }
        // Both codes must be 0 to skip the retry; for example, return code 0 with response code 1
        // still leads to a retry.
        if (responseBean.getRtnCode_() == 0 && responseBean.getResponseCode() == 0) {
            return false;
        }
        // Mark that a Wi-Fi change job should be scheduled
        FlagStore.getInstance().putBoolean(SP_SCHEDULE_WIFI_CHANGE_JOB, true);
        return true;
    }
}
