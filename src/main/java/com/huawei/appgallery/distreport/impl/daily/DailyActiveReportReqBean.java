/*
 * Request bean for the client.daylyActiveReport server method. The constructor sets the method
 * name and fills the trace, the two version strings and the channel share ids. The static block
 * maps this method to DailyActiveReportResBean so that responses are parsed into that type.
 * DistReportImpl then sets the caller package and service type before sending through ServerAgent.
 */
package com.huawei.appgallery.distreport.impl.daily;

import android.content.Context;

import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * 上报请求实体Bean
 */
public class DailyActiveReportReqBean extends BaseRequestBean
{
    public static final String APIMETHOD = "client.daylyActiveReport";

    private String trace_;

    private String callerPkg_;

    /**
     * 大版本号
     */
    private String version_;

    /**
     * 小版本号
     */
    private String subversion_;

    /**
     * 渠道包识别id
     */
    private String accessId_;
    /**
     * 渠道信息
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String shareIds;

    /**
     * Runs when the class is first loaded, no later than the first constructor call, so the
     * response mapping exists before any request is sent.
     */
    static
    {
        ServerAgent.registerResponse(APIMETHOD, DailyActiveReportResBean.class);
    }

    public DailyActiveReportReqBean(String trace)
    {
        this.setMethod_(APIMETHOD);

        Context context = ApplicationWrapper.e().c();
        this.trace_ = trace;
        // Both version fields are computed from the same application context at construction.
        this.version_ = DeviceInfoUtil.getClientVersionNameTop3(context);
        this.subversion_ = DeviceInfoUtil.getClientVersionName(context);
        // Read once from the channel parameters at construction; the field is annotated with
        // privacy security level and marked for network transmission.
        shareIds = IChannel.getChannelParams().shareIds;
    }

    public String getTrace_()
    {
        return trace_;
    }

    public void setTrace_(String trace_)
    {
        this.trace_ = trace_;
    }

    public String getCallerPkg_()
    {
        return callerPkg_;
    }

    public void setCallerPkg_(String callerPkg_)
    {
        this.callerPkg_ = callerPkg_;
    }

    public String getVersion_()
    {
        return version_;
    }

    public void setVersion_(String version_)
    {
        this.version_ = version_;
    }

    public String getSubversion_()
    {
        return subversion_;
    }

    public void setSubversion_(String subversion_)
    {
        this.subversion_ = subversion_;
    }

    public String getAccessId_()
    {
        return accessId_;
    }

    public void setAccessId_(String accessId_)
    {
        this.accessId_ = accessId_;
    }

    public String getShareIds()
    {
        return shareIds;
    }

    public void setShareIds(String shareIds)
    {
        this.shareIds = shareIds;
    }
}
