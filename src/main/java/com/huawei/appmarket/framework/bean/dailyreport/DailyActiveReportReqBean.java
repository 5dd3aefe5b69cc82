/*
 * Request bean for the daily active report call, built with a trace value and filled with the
 * client's version names at construction. The remaining string fields stay null until their
 * setters run.
 */
package com.huawei.appmarket.framework.bean.dailyreport;

import android.content.Context;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;

/** 活跃上报请求，接口 client.daylyActiveReport */
public class DailyActiveReportReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.daylyActiveReport";

    private String trace_;
    private String version_;
    private String subversion_;
    private String accessId_;
    private String callerPkg_;
    private String referrer_;

    public DailyActiveReportReqBean(String trace) {
        // The API method name is set before any field is filled, so every instance targets the
        // same call.
        setMethod_(APIMETHOD);

        // The context comes from ConnectivityHelper, and both version values are read once here;
        // they do not change afterwards unless setVersion or setSubversion is called.
        Context context = ConnectivityHelper.getInstance().getContext();
        this.trace_ = trace;
        // version_ takes the top-three form of the version name, and subversion_ takes the full
        // version name.
        this.version_ = DeviceInfoUtil.getClientVersionNameTop3(context);
        this.subversion_ = DeviceInfoUtil.getClientVersionName(context);
    }

    /**
     * Plain accessors with no validation; accessId, callerPkg and referrer are set only through
     * these setters.
     */
    public String getTrace() { return trace_; }
    public void setTrace(String trace) { this.trace_ = trace; }
    public String getVersion() { return version_; }
    public void setVersion(String version) { this.version_ = version; }
    public String getSubversion() { return subversion_; }
    public void setSubversion(String subversion) { this.subversion_ = subversion; }
    public String getAccessId() { return accessId_; }
    public void setAccessId(String accessId) { this.accessId_ = accessId; }
    public String getCallerPkg() { return callerPkg_; }
    public void setCallerPkg(String callerPkg) { this.callerPkg_ = callerPkg; }
    public String getReferrer() { return referrer_; }
    public void setReferrer(String referrer) { this.referrer_ = referrer; }
}
