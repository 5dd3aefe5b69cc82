/*
 * Builds requests for the server method "client.operReport", carrying an operation name, uri,
 * service type, analytics step, device spec and OAID settings. create sets the method, operation,
 * uri and service type, takes the current step from AnalyticStepTracker and, when an application
 * context exists, fills the device id type and a base device spec. createWithOaidReport wraps
 * create and adds the needReportOaid flag. The share channel, certificates, OAID and OAID tracking
 * values are only set later through setters.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.DeviceInfoUtil3;

public class DistOperReportRequest extends BaseRequestBean {
    public static final String APIMETHOD = "client.operReport";

    private String oper_;

    private String uri_;

    private String shareChannel_;

    private int step_;

    /**
     * Marked with SecurityLevel.PRIVACY through FieldSecurity, like the OAID field.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String certs4SignVerify_;

    /**
     * oaid 匿名设备码
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String oaid_;

    /**
     * 设备信息
     */
    private DeviceSpec deviceSpecParams_;

    /**
     * oaid防追踪开关
     */
    private int oaidTrack_;

    /* 是否需要上报oaid */
    private int needReportOaid = 0;

    public static DistOperReportRequest create(String oper, String uri, int serviceType) {
        DistOperReportRequest request = new DistOperReportRequest();
        request.setMethod_(APIMETHOD);

        request.oper_ = oper;
        request.uri_ = uri;
        request.setServiceType_(serviceType);
        // The step is captured once, when the request is created, and is not refreshed later.
        request.step_ = AnalyticStepTracker.getStep();

        Context context = ApplicationWrapper.d().b();
        // Without an application context, the device id type and device spec stay unset and
        // deviceSpecParams_ remains null.
        if (context != null) {
            request.setDeviceIdRealType(DeviceInfoUtil3.getDeviceIdRealType(context));
            // setRequireBase(true) asks the builder to include its base device information in the
            // spec.
            DeviceSpec deviceSpec = new DeviceSpec.Builder(context).setRequireBase(true).build();
            request.deviceSpecParams_ = deviceSpec;
        }
        return request;
    }

    public static DistOperReportRequest createWithOaidReport(String oper, String uri, int serviceType, int needReportOaid) {
        DistOperReportRequest operReportRequest = create(oper, uri, serviceType);
        // Overrides the default of 0 after create has filled in all the other fields.
        operReportRequest.needReportOaid = needReportOaid;
        return operReportRequest;
    }

    @Override
    public String getOaid() {
        return oaid_;
    }

    @Override
    public int getOaidTrack(){
        return oaidTrack_;
    }

    public String getCerts4SignVerify() {
        return certs4SignVerify_;
    }

    public DeviceSpec getDeviceSpecParams() {
        return deviceSpecParams_;
    }

    public int getNeedReportOaid() {
        return needReportOaid;
    }

    public String getShareChannel() {
        return shareChannel_;
    }

    @Override
    public void setOaid(String oaid) {
        oaid_ = oaid;
    }

    @Override
    public void setOaidTrack(int oaidTrack) {
        oaidTrack_ = oaidTrack;
    }

    @Override
    public String toString() {
        // Also prints the service type and recommend switch that are held by the base request
        // bean.
        return "DistOperReportRequest{" + "serviceType = " + getServiceType_() + ", oper_='" + oper_ + '\'' +
            ", uri_='" + uri_ + '\'' + ", shareChannel_='" + shareChannel_ + '\'' + ", step_=" + step_ +
            ", certs4SignVerify_='" + certs4SignVerify_ + '\'' + ", oaid_='" + oaid_ + '\'' +
            ", deviceSpecParams_=" + deviceSpecParams_ + ", oaidTrack_=" + oaidTrack_ +
            ", needReportOaid=" + needReportOaid  + ", getRecommendSwitch_ =" + getRecommendSwitch_() + '}';
    }

    public void setCerts4SignVerify(String certs4SignVerify_) {
        this.certs4SignVerify_ = certs4SignVerify_;
    }

    public void setDeviceSpecParams(DeviceSpec deviceSpecParams_) {
        this.deviceSpecParams_ = deviceSpecParams_;
    }

    public void setNeedReportOaid(int needReportOaid) {
        this.needReportOaid = needReportOaid;
    }

    public void setShareChannel(String shareChannel) {
        shareChannel_ = shareChannel;
    }
}
