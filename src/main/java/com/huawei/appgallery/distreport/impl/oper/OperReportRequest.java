/*
 * Request bean for client.operReport. It is created through newInstance with an operation code,
 * URI and service type, and DistReportImpl then sets the share channel and extend. Its static
 * block registers ResultResponse as the response type. When onSetValue runs, it attaches a cached
 * certificate chain for login operations and records the service type against this method.
 */
package com.huawei.appgallery.distreport.impl.oper;

import com.huawei.appgallery.distreport.api.DistReportConstant;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.HuksCertificateChain;
import com.huawei.fastapp.ServiceTypeRecorder;

public class OperReportRequest extends BaseRequestBean
{
    public static final String APIMETHOD = "client.operReport";
    private String uri_;

    /**
     * 运营事件类型
     */
    private String oper_;

    /**
     * 事件结构体
     */
    @NetworkTransmission
    private String extend;

    /**
     * Filled only for login operations, in onSetValue, and marked with privacy security level.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String certs4SignVerify_;

    /**
     * 分享渠道
     */
    private String shareChannel_;

    private int step_;

    /**
     * stype becomes the base service type. The step is read from AnalyticStepTracker once, here.
     */
    public static OperReportRequest newInstance(String oper, String uri,
            int stype)
    {
        OperReportRequest instance = new OperReportRequest();
        // The method name set here is the key under which the static block registered
        // ResultResponse.
        instance.setMethod_(APIMETHOD);
        instance.oper_ = oper;
        instance.uri_ = uri;
        instance.setServiceType_(stype);
        instance.step_ = AnalyticStepTracker.getStep();
        return instance;
    }

    public String getUri_()
    {
        return uri_;
    }

    public String getExtend()
    {
        return extend;
    }

    public String getCerts4SignVerify_()
    {
        return certs4SignVerify_;
    }

    public void setExtend(String extend)
    {
        this.extend = extend;
    }

    public void setCerts4SignVerify_(String certs4SignVerify_)
    {
        this.certs4SignVerify_ = certs4SignVerify_;
    }

    public String getShareChannel_()
    {
        return shareChannel_;
    }

    public void setShareChannel_(String shareChannel_)
    {
        this.shareChannel_ = shareChannel_;
    }

    static
    {
        ServerAgent.registerResponse(APIMETHOD, ResultResponse.class);
    }

    @Override
    public void onSetValue()
    {
        super.onSetValue();
        // Only the login code "9" sets the chain; other operations leave certs4SignVerify_ as it
        // was, null unless set through the setter.
        if (DistReportConstant.LOGIN_OPER.equals(oper_))
        {
            setCerts4SignVerify_(HuksCertificateChain.getCachedChain());
        }
        // Recording happens for every operation, after the base class's onSetValue work.
        ServiceTypeRecorder.record(getServiceType_(), OperReportRequest.APIMETHOD);
    }
}
