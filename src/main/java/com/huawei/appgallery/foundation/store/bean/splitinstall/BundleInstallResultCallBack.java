/*
 * Handles the server reply to a bundle install result report and keeps the local cache in step.
 * The remedy flag marks a resend of a cached record. On success a resend's cached row is deleted
 * by task ID; on failure a first-time report with result 0 is saved through the DAO for a later
 * retry. Each failure is logged with its response code and return description.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.Logger;

public class BundleInstallResultCallBack implements IServerCallBack {
    public static final String TAG = "BundleInstallResultCallBack";
    public boolean remedy = false;

    public BundleInstallResultCallBack(boolean remedy) {
        this.remedy = remedy;
    }

    /**
     * Copies each report field into a new cache row and inserts it; the task ID is kept so a later
     * successful resend can delete this row.
     */
    private void saveBundleInstallRecord(BundleInstallResultReportReqBean bundleInstallResultReportReqBean) {
        Logger.info(TAG, "save bundle install record");
        BundleInstallResultCache bundleInstallResultCache = new BundleInstallResultCache();
        bundleInstallResultCache.setPkgName(bundleInstallResultReportReqBean.getPkgName());
        bundleInstallResultCache.setFeatureName(bundleInstallResultReportReqBean.getFeatureName());
        bundleInstallResultCache.setFeatureTarget(bundleInstallResultReportReqBean.getFeatureTarget());
        bundleInstallResultCache.setInstallType(bundleInstallResultReportReqBean.getInstallType());
        bundleInstallResultCache.setReason(bundleInstallResultReportReqBean.getReason());
        bundleInstallResultCache.setResult(bundleInstallResultReportReqBean.getResult());
        bundleInstallResultCache.setServiceType(bundleInstallResultReportReqBean.getServiceType_());
        bundleInstallResultCache.setTaskId(bundleInstallResultReportReqBean.getTaskId());
        bundleInstallResultCache.setVersionCode(bundleInstallResultReportReqBean.getVersionCode());
        BundleInstallReportDAO.getInstance().insert(bundleInstallResultCache);
    }

    @Override
    public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
        // Assumes the request is a BundleInstallResultReportReqBean; any other type throws
        // ClassCastException.
        BundleInstallResultReportReqBean bundleInstallResultReportReqBean = (BundleInstallResultReportReqBean) requestBean;
        // Success needs both the transport response code and the server return code to be 0.
        if (responseBean.getResponseCode() == 0 && responseBean.getRtnCode_() == 0) {
            // A first-time report that succeeds has nothing cached, so only a resend deletes.
            if (this.remedy) {
                BundleInstallReportDAO.getInstance().delete(bundleInstallResultReportReqBean.getTaskId());
            }
        } else {
            // Keep failed successful-install reports for a later retry
            if (!this.remedy && bundleInstallResultReportReqBean.getResult() == 0) {
                saveBundleInstallRecord(bundleInstallResultReportReqBean);
            }
            // A failed resend is not saved again, so its existing row stays for another attempt;
            // the cast assumes the response is a BundleInstallResultReportResBean.
            Logger.warn(TAG, "getResponseCode()=" + responseBean.getResponseCode() + " RtnDesc_:" + ((BundleInstallResultReportResBean) responseBean).getRtnDesc_());
        }
    }

    @Override
    public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
    }
}
